/*
 * Looks up the user name label in the given view tree and stores it in the target activity's
 * field, then clears that field again on unbind. Each binding object serves one bind and one
 * unbind.
 */
package app.lorvoza.com.saas.module_usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.module_usercenter.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the user center test screen's user name label.
 */
public class ModuleUserCenterTestActivity_ViewBinding<T extends ModuleUserCenterTestActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ModuleUserCenterTestActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the quoted field, when the id is absent from the tree or the view is not a
    // TextView.
    target.tvUsercenterTestUsername = Utils.findRequiredViewAsType(source, R.id.tv_usercenter_test_username, "field 'tvUsercenterTestUsername'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call throws instead of quietly passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUsercenterTestUsername = null;

    this.target = null;
  }
}
