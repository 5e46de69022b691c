/*
 * Butter Knife view binding for OtherLoginFragment: the constructor looks up each view by id in
 * the inflated layout and assigns it to the fragment's annotated fields, and unbind sets those
 * fields back to null. Each lookup is required, so a layout missing any of these ids fails during
 * binding.
 */
package app.lorvoza.com.saas.module_login.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.module_login.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OtherLoginFragment_ViewBinding<T extends OtherLoginFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OtherLoginFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mUserName'", EditText.class);
    target.mClearUserName = Utils.findRequiredViewAsType(source, R.id.ib_clear_username, "field 'mClearUserName'", ImageButton.class);
    target.mIdentifyCode = Utils.findRequiredViewAsType(source, R.id.et_identifycode, "field 'mIdentifyCode'", EditText.class);
    target.mClearIdentifyCode = Utils.findRequiredViewAsType(source, R.id.ib_clear_identifycode, "field 'mClearIdentifyCode'", ImageButton.class);
    target.mGetCode = Utils.findRequiredViewAsType(source, R.id.btn_getidentifycode, "field 'mGetCode'", TextView.class);
    target.ll_dentifycode = Utils.findRequiredViewAsType(source, R.id.ll_dentifycode, "field 'll_dentifycode'", LinearLayout.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mLogin'", TextView.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.view_parent, "field 'parentView'", RelativeLayout.class);
    // viewLine is declared as a plain View, so it is looked up without a type check.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.iv_back = Utils.findRequiredViewAsType(source,R.id.iv_back, "field 'iv_back'", ImageView.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvArea = null;
    target.mUserName = null;
    target.mClearUserName = null;
    target.mIdentifyCode = null;
    target.mClearIdentifyCode = null;
    target.mGetCode = null;
    target.ll_dentifycode = null;
    target.mLogin = null;
    target.parentView = null;
    target.viewLine = null;
    target.iv_back = null;
    this.target = null;
  }
}
