/*
 * Connects every view field of a LoginFragment to its view in the inflated layout and clears them
 * again on unbind. The constructor looks up each id under the given root and casts it to the
 * field's type. unbind nulls the same fields and then drops the target, so a binding can be
 * cleared only once. The field list in both methods must stay in step with the fragment's fields
 * and the layout's ids.
 */
package app.lorvoza.com.saas.module_login.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.InputMethodRelativeLayout;
import app.lorvoza.com.saas.lib_base.widget.PwdSettingView;
import app.lorvoza.com.saas.module_login.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds LoginFragment's view fields from fragment_login, in the form ButterKnife generates. Every
 * view is required, so a missing id fails at bind time naming the field.
 */
public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  /**
   * Non-null between construction and unbind. unbind relies on null here to detect a second call.
   */
  protected T target;

  @UiThread
  public LoginFragment_ViewBinding(T target, View source) {
    // source is the root searched for every id. A view of the wrong class throws, with the field
    // name in its message.
    this.target = target;
    // Each line fails on its own id, so the first missing view stops the remaining fields from
    // being bound.
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", InputMethodRelativeLayout.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.changeLogin = Utils.findRequiredViewAsType(source, R.id.changeLogin, "field 'changeLogin'", TextView.class);
    target.changeRegister = Utils.findRequiredViewAsType(source, R.id.changeRegister, "field 'changeRegister'", TextView.class);
    // Looked up without a type, so any View class satisfies viewLine.
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
    target.ll_other_login = Utils.findRequiredViewAsType(source, R.id.ll_other_login, "field 'll_other_login'", LinearLayout.class);
    target.iv_other_login = Utils.findRequiredViewAsType(source, R.id.iv_other_login, "field 'iv_other_login'", ImageView.class);
    target.loginProblem = Utils.findRequiredViewAsType(source, R.id.loginProblem, "field 'loginProblem'", ImageView.class);
    // Field names differ from ids here; for example mTvArea comes from tv_area, and the message
    // names the field.
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mUserName'", EditText.class);
    target.mClearUserName = Utils.findRequiredViewAsType(source, R.id.iv_clear_username, "field 'mClearUserName'", ImageButton.class);
    target.mGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_identifycode, "field 'mGetCode'", TextView.class);
    target.ll_dentifycode = Utils.findRequiredViewAsType(source, R.id.ll_dentifycode, "field 'll_dentifycode'", LinearLayout.class);
    target.mIdentifyCode = Utils.findRequiredViewAsType(source, R.id.et_identifycode, "field 'mIdentifyCode'", EditText.class);
    target.mClearIdentifyCode = Utils.findRequiredViewAsType(source, R.id.iv_clear_identifycode, "field 'mClearIdentifyCode'", ImageButton.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mLogin'", TextView.class);
    target.pwdView = Utils.findRequiredViewAsType(source, R.id.pwdView, "field 'pwdView'", PwdSettingView.class);
    target.changeLoginType = Utils.findRequiredViewAsType(source, R.id.changeLoginType, "field 'changeLoginType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first, so the null check and the clears all work on the same
    // reference.
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the fragment drop its views once its view is destroyed while the
    // fragment instance lives on.
    target.parentView = null;
    target.version = null;
    target.changeLogin = null;
    target.changeRegister = null;
    target.viewLine = null;
    target.ll_other_login = null;
    target.iv_other_login = null;
    target.loginProblem = null;
    target.mTvArea = null;
    target.mUserName = null;
    target.mClearUserName = null;
    target.mGetCode = null;
    target.ll_dentifycode = null;
    target.mIdentifyCode = null;
    target.mClearIdentifyCode = null;
    target.mLogin = null;
    target.pwdView = null;
    target.changeLoginType = null;

    // Cleared last, which makes the check above fire on any later call.
    this.target = null;
  }
}
