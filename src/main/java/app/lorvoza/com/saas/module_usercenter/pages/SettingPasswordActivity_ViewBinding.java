/*
 * Looks up the seven views SettingPasswordActivity uses in the given view tree and writes them
 * into its fields. Unbind writes null back into each of them, and can run only once.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.PwdSettingView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_usercenter.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the title bar, phone label, code field and button, the two password fields and the confirm button of SettingPasswordActivity.
 */
public class SettingPasswordActivity_ViewBinding<T extends SettingPasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing or the view has another
    // class, so a layout lacking any of the seven cannot be bound.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBarView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mPhone'", TextView.class);
    target.mInputCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'mInputCode'", EditText.class);
    // The send-code control is looked up as a TextView to match the activity's field type, even
    // though it acts as a button.
    target.mSendCode = Utils.findRequiredViewAsType(source, R.id.btn_sendcode, "field 'mSendCode'", TextView.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.pwd_new, "field 'mNewPassword'", PwdSettingView.class);
    target.mConfirmPassword = Utils.findRequiredViewAsType(source, R.id.pwd_confirm, "field 'mConfirmPassword'", PwdSettingView.class);
    target.mSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'mSure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so calling again throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on the activity's view fields are null, so activity code running after unbinding
    // must not touch them.
    target.mTitleBar = null;
    target.mPhone = null;
    target.mInputCode = null;
    target.mSendCode = null;
    target.mNewPassword = null;
    target.mConfirmPassword = null;
    target.mSure = null;

    this.target = null;
  }
}
