/*
 * Binds SearchTeamActivity's six view fields to views looked up by id in the source view, after
 * the parent binder has bound its own, and sets them back to null on unbind.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import butterknife.internal.Utils;

public class SearchTeamActivity_ViewBinding<T extends SearchTeamActivity> extends TransmitBaseActivity_ViewBinding<T> {
    @UiThread
    public SearchTeamActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws, naming the field in the message, if the id is missing or
        // the view is of another type.
        target.mEdittext = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEdittext'", EditText.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_contracts, "field 'mListView'", ListView.class);
        target.mNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mNodata'", LinearLayout.class);
        target.mNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mNoNet'", LinearLayout.class);
        target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
    }

    @Override
    public void unbind() {
        // The target is held in a local before super.unbind() so its fields can still be cleared
        // afterwards.
        T target = this.target;

        super.unbind();

        target.mEdittext = null;
        target.mCancel = null;
        target.mListView = null;
        target.mNodata = null;
        target.mNoNet = null;
        target.mBtnRefresh = null;
    }
}
