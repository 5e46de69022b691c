/*
 * Binds TeamListForChoseActivity's list view by id after the parent binder's fields, and clears it
 * on unbind.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import app.lorvoza.com.saas.module_contact.R;

import butterknife.internal.Utils;

public class TeamListForChoseActivity_ViewBinding<T extends TeamListForChoseActivity> extends TransmitBaseActivity_ViewBinding<T> {
    @UiThread
    public TeamListForChoseActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Fails with an exception naming listView if the layout has no view with that id or it is
        // not a ListView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.listView = null;
    }
}
