/*
 * Binds the three web-view fields shared by subclass bindings such as AppPageFragment_ViewBinding,
 * and stores the target that unbind later clears. A null target marks the bindings as released,
 * and a second unbind throws.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import app.lorvoza.com.saas.lib_base.widget.floatview.anim.ScaleCircleImageView;
import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseWebViewFragment_ViewBinding<T extends BaseWebViewFragment> implements Unbinder {
  /**
   * Protected so that subclass bindings can read it before they call super.unbind.
   */
  protected T target;

  @UiThread
  public BaseWebViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebViewContaner = Utils.findRequiredViewAsType(source, R.id.ll_webview_parent, "field 'mWebViewContaner'", LinearLayout.class);
    target.iv_float_window_anim = Utils.findRequiredViewAsType(source, R.id.iv_float_window_anim, "field 'iv_float_window_anim'", ScaleCircleImageView.class);
    target.mllRefrsh = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mllRefrsh'", SwipeRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebViewContaner = null;
    target.iv_float_window_anim = null;
    target.mllRefrsh = null;

    this.target = null;
  }
}
