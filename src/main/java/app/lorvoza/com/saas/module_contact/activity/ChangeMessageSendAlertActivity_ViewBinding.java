/*
 * Binds the views of ChangeMessageSendAlertActivity in the Butter Knife style. The constructor
 * looks up six required views in source by id and stores them in the target's fields. unbind sets
 * those fields to null and drops the target, and calling it a second time throws
 * IllegalStateException.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangeMessageSendAlertActivity_ViewBinding<T extends ChangeMessageSendAlertActivity>
        implements Unbinder {
  protected T target;

  @UiThread
  public ChangeMessageSendAlertActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field in this description when
    // the id is missing or the view has another type.
    target.mClose = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_close, "field 'mClose'",
            TextView.class);
    target.mTvState = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_state, "field "
            + "'mTvState'", TextView.class);
    target.mMute = Utils.<ImageView>findRequiredViewAsType(source, R.id.mute, "field 'mMute'",
            ImageView.class);
    target.mTransfer = Utils.<ImageView>findRequiredViewAsType(source, R.id.transfer, "field "
            + "'mTransfer'", ImageView.class);
    target.mImageState = Utils.<ImageView>findRequiredViewAsType(source, R.id.image_state,
            "field 'mImageState'", ImageView.class);
    target.mExit = Utils.<Button>findRequiredViewAsType(source, R.id.exit_mac, "field 'mExit'",
            Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mClose = null;
    target.mTvState = null;
    target.mMute = null;
    target.mTransfer = null;
    target.mImageState = null;
    target.mExit = null;

    this.target = null;
  }
}
