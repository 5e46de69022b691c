/*
 * Binds the video player view in MediaPlayVideoActivity's layout to its videoPlayer field, and
 * clears it on unbind. The lookup throws if the view is missing or of another type. unbind
 * releases the target, so a second call throws.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.MyJzvdStd;

public class MediaPlayVideoActivity_ViewBinding<T extends MediaPlayVideoActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MediaPlayVideoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoPlayer'", MyJzvdStd.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Stops a repeated unbind once the target has been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.videoPlayer = null;

        this.target = null;
    }
}
