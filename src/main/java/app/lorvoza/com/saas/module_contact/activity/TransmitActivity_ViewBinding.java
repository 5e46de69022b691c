/*
 * Assigns TransmitActivity's five layout views after the base class binding has run, and clears
 * them again in unbind.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;

import butterknife.internal.Utils;

public class TransmitActivity_ViewBinding<T extends TransmitActivity> extends TransmitBaseActivity_ViewBinding<T> {
  @UiThread
  public TransmitActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails when the id is missing or the view has another type, and names
    // the field in its error message.
    target.mllPerson = Utils.findRequiredViewAsType(source, R.id.ll_person, "field 'mllPerson'", LinearLayout.class);
    target.mllGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'mllGroup'", LinearLayout.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    target.mlvRecentContracters = Utils.findRequiredViewAsType(source, R.id.lv_recentcontracters, "field 'mlvRecentContracters'", ListView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBarView.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, because ButterKnife's base unbind clears the stored
    // target.
    T target = this.target;

    super.unbind();

    target.mllPerson = null;
    target.mllGroup = null;
    target.mllSearch = null;
    target.mlvRecentContracters = null;
    target.mTitleBar = null;
  }
}
