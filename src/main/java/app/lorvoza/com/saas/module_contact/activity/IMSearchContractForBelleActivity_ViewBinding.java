/*
 * Binds the search screen's views: after the base binding for TransmitBaseActivity fields, it
 * looks up each view in source by id and assigns it to the activity's field, and unbind clears
 * those fields again.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.FullListView;
import app.lorvoza.com.saas.module_contact.R;

import butterknife.internal.Utils;

public class IMSearchContractForBelleActivity_ViewBinding<T extends IMSearchContractForBelleActivity> extends TransmitBaseActivity_ViewBinding<T> {
  @UiThread
  public IMSearchContractForBelleActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup is required: a missing id or a view of another type makes
    // Utils.findRequiredViewAsType throw, with the quoted field name in the message.
    target.mEdittext = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEdittext'", EditText.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    target.mContractsListView = Utils.findRequiredViewAsType(source, R.id.lv_contracts, "field 'mContractsListView'", FullListView.class);
    target.mDepartmentListView = Utils.findRequiredViewAsType(source, R.id.lv_department, "field 'mDepartmentListView'", FullListView.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'mGroupListView'", FullListView.class);
    target.mNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mNodata'", LinearLayout.class);
    target.mNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mNoNet'", LinearLayout.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, since the superclass unbind may clear the stored
    // reference before the fields below are nulled.
    T target = this.target;
    super.unbind();

    // Nulling every bound field releases the activity's references to these views once it is
    // unbound.
    target.mEdittext = null;
    target.mCancel = null;
    target.mContractsListView = null;
    target.mDepartmentListView = null;
    target.mGroupListView = null;
    target.mNodata = null;
    target.mNoNet = null;
    target.mBtnRefresh = null;
  }
}
