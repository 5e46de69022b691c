/*
 * Binds the thirteen views of the light-app info layout onto DebugLightAppInfoActivity's fields,
 * and clears them on unbind. The constructor looks up every view by id and casts it. unbind nulls
 * the same fields and releases the target, so the binding can be cleared only once.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DebugLightAppInfoActivity_ViewBinding<T extends DebugLightAppInfoActivity> implements Unbinder {
    /**
     * Stays set until unbind. Null afterwards means the bindings are already cleared.
     */
    protected T target;

    @UiThread
    public DebugLightAppInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Every view is required. A missing id or a mismatched type makes the lookup throw, with
        // the quoted field name in the message.
        target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBarView'", TitleBarView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", CircleImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        target.tv_creator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'tv_creator'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_summary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tv_summary'", TextView.class);
        target.tv_update_info_text = Utils.findRequiredViewAsType(source, R.id.tv_update_info_text, "field 'tv_update_info_text'", TextView.class);
        target.tv_update_info = Utils.findRequiredViewAsType(source, R.id.tv_update_info, "field 'tv_update_info'", TextView.class);
        target.tv_trial = Utils.findRequiredViewAsType(source, R.id.tv_trial, "field 'tv_trial'", TextView.class);
        target.ll_bottom_with_recommend = Utils.findRequiredViewAsType(source, R.id.ll_bottom_with_recommend, "field 'll_bottom_with_recommend'", LinearLayout.class);
        target.tv_recommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tv_recommend'", TextView.class);
        target.tv_open = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tv_open'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here instead of silently touching a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBarView = null;
        target.iv_icon = null;
        target.tv_name = null;
        target.tv_version = null;
        target.tv_creator = null;
        target.tv_time = null;
        target.tv_summary = null;
        target.tv_update_info_text = null;
        target.tv_update_info = null;
        target.tv_trial = null;
        target.ll_bottom_with_recommend = null;
        target.tv_recommend = null;
        target.tv_open = null;

        // Nulled after the fields so the guard above rejects any further unbind.
        this.target = null;
    }
}
