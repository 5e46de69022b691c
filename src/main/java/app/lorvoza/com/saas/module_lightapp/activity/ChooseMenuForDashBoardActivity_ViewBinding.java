/*
 * Binds the views of the dashboard menu-picker layout onto fields of a
 * ChooseMenuForDashBoardActivity, and clears them again on unbind. The constructor finds each view
 * by id under the source view and casts it to the field's type. unbind nulls all eight fields and
 * then drops the target, so a second unbind call fails. Both the bind and the unbind must run on
 * the UI thread.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.sortlistview.ClearEditText;
import app.lorvoza.com.saas.lib_base.widget.sortlistview.SideBar;
import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChooseMenuForDashBoardActivity_ViewBinding<T extends ChooseMenuForDashBoardActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind. A null value here marks the binding as already
     * cleared.
     */
    protected T target;

    @UiThread
    public ChooseMenuForDashBoardActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Lookups use ids that differ from the field names, for example country_lvcountry feeds
        // sortRecyclerView and sidrbar feeds sideBar.
        target.sortRecyclerView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'sortRecyclerView'", RecyclerView.class);
        target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
        target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
        target.tv_currentName = Utils.findRequiredViewAsType(source, R.id.storename, "field 'tv_currentName'", TextView.class);
        target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.clear_et, "field 'mClearEditText'", ClearEditText.class);
        target.ll_search_normal = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search_normal'", LinearLayout.class);
        target.rl_search_show_cancle = Utils.findRequiredViewAsType(source, R.id.rl_search_show_cancle, "field 'rl_search_show_cancle'", RelativeLayout.class);
        target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'tv_cancle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise run on an activity that is no
        // longer bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sortRecyclerView = null;
        target.sideBar = null;
        target.dialog = null;
        target.tv_currentName = null;
        target.mClearEditText = null;
        target.ll_search_normal = null;
        target.rl_search_show_cancle = null;
        target.tv_cancle = null;
        // Cleared last, after the fields, so that the guard above catches any later call.
        this.target = null;
    }
}
