/*
 * Binds PreviewImageActivity's image pager and download button by id from the given root view, and
 * clears them on unbind. The constructor fails if either view is missing or has the wrong type.
 * After unbind both fields and the target are null, and a second unbind throws because target is
 * already cleared.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PreviewImageActivity_ViewBinding<T extends PreviewImageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PreviewImageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewPager = Utils.findRequiredViewAsType(source, R.id.viewPagerImage, "field 'imageViewPager'", ViewPager.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'download'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewPager = null;
    target.download = null;

    this.target = null;
  }
}
