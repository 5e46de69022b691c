/*
 * Looks up the personal card, the entry container and the version label in the given view tree and
 * stores them in the fragment's fields. Unbind clears them again, so the fragment no longer holds
 * those views.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.module_usercenter.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the "me" tab's personal card, entry container and version label.
 */
public class MainPersonalCenterFragment_ViewBinding<T extends MainPersonalCenterFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainPersonalCenterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when its id is missing or the view has another
    // class, so the layout must contain all three.
    target.rl_personalcard = Utils.findRequiredViewAsType(source, R.id.rl_personalcard, "field 'rl_personalcard'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_personalcard = null;
    target.container = null;
    target.tvVersion = null;

    // Dropping the target last is what makes any later unbind fail.
    this.target = null;
  }
}
