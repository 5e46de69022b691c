/*
 * Binds ChangePhoneActivity's view fields to the views under a given root and clears them again on
 * unbind. The constructor looks up each id under source and assigns the view to the matching field
 * of target; unbind nulls the same fields and the stored target.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_usercenter.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangePhoneActivity_ViewBinding<T extends ChangePhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an error naming the quoted field if the id is absent from source or the
   * view has another type, so the layout must contain all ten views.
   */
  @UiThread
  public ChangePhoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mOldNumberBlock = Utils.findRequiredViewAsType(source, R.id.oldnumber_block, "field 'mOldNumberBlock'", LinearLayout.class);
    target.mOldNumber = Utils.findRequiredViewAsType(source, R.id.old_number, "field 'mOldNumber'", TextView.class);
    target.mInputNumber = Utils.findRequiredViewAsType(source, R.id.input_number, "field 'mInputNumber'", EditText.class);
    target.mInputCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'mInputCode'", EditText.class);
    target.mSendCode = Utils.findRequiredViewAsType(source, R.id.btn_sendcode, "field 'mSendCode'", TextView.class);
    target.mSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'mSure'", Button.class);
    target.ibClearNumber = Utils.findRequiredViewAsType(source, R.id.ib_clear_number, "field 'ibClearNumber'", ImageButton.class);
    target.ibClearSecode = Utils.findRequiredViewAsType(source, R.id.ib_clear_secode, "field 'ibClearSecode'", ImageButton.class);
    target.mTvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvAreaCode'", TextView.class);
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBarView'", TitleBarView.class);
  }

  /**
   * A second call throws IllegalStateException because the first call nulls target; afterwards
   * every bound field of the activity is null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOldNumberBlock = null;
    target.mOldNumber = null;
    target.mInputNumber = null;
    target.mInputCode = null;
    target.mSendCode = null;
    target.mSure = null;
    target.ibClearNumber = null;
    target.ibClearSecode = null;
    target.mTvAreaCode = null;
    target.titleBarView = null;

    this.target = null;
  }
}
