/*
 * Assigns each view of the settings-account layout to its field on a SettingsAccountActivity, and
 * clears those fields again. The constructor and unbind handle the same nine fields in step, so
 * adding a bound view means changing both.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.module_usercenter.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsAccountActivity_ViewBinding<T extends SettingsAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.phone_settingsaccount = Utils.findRequiredViewAsType(source, R.id.phone_settingsaccount, "field 'phone_settingsaccount'", TextView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.layout_account, "field 'phoneView'", RelativeLayout.class);
    target.union_area = Utils.findRequiredViewAsType(source, R.id.union_area, "field 'union_area'", LinearLayout.class);
    target.ll_nonet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'll_nonet'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.btn_clickload = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'btn_clickload'", Button.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview_setttingsaccount, "field 'listview'", ListView.class);
    target.tvSet = Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'tvSet'", TextView.class);
    target.rl_password = Utils.findRequiredViewAsType(source, R.id.rl_password, "field 'rl_password'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws. After a successful unbind, every bound view
    // field on the activity holds null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_settingsaccount = null;
    target.phoneView = null;
    target.union_area = null;
    target.ll_nonet = null;
    target.content = null;
    target.btn_clickload = null;
    target.listview = null;
    target.tvSet = null;
    target.rl_password = null;

    this.target = null;
  }
}
