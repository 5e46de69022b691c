/*
 * Binds the invite-code EditText and the join button to InviteCodeFragment's fields when
 * constructed, and clears them on unbind.
 */
package app.lorvoza.com.saas.module_company.invitecode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.lorvoza.com.saas.module_company.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InviteCodeFragment_ViewBinding<T extends InviteCodeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InviteCodeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the view is absent or of the wrong
    // type.
    target.mEt = Utils.findRequiredViewAsType(source, R.id.et_invitedcode, "field 'mEt'", EditText.class);
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn_join, "field 'mBtn'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt = null;
    target.mBtn = null;

    this.target = null;
  }
}
