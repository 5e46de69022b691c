/*
 * Binds the login test activity's text field and button to its fields and routes button clicks to
 * onViewClicked. unbind reverses all of it.
 */
package app.lorvoza.com.saas.module_login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginModuleTestActivity_ViewBinding<T extends LoginModuleTestActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the button.
   */
  private View view2131427390;

  @UiThread
  public LoginModuleTestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etLoginModuleUsername = Utils.findRequiredViewAsType(source, R.id.et_login_module_username, "field 'etLoginModuleUsername'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login_module_main, "field 'btnLoginModuleMain' and method 'onViewClicked'");
    target. btnLoginModuleMain = Utils.castView(view, R.id.btn_login_module_main, "field 'btnLoginModuleMain'", Button.class);
    view2131427390 = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so rapid
    // taps do not each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();

      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etLoginModuleUsername = null;
    target. btnLoginModuleMain = null;

    view2131427390.setOnClickListener(null);
    view2131427390 = null;

    this.target = null;
  }
}
