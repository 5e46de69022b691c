/*
 * The Butter Knife binding for ChangeCompanyFragment. Its constructor finds each of the seven
 * annotated views by id in the source view and assigns it to the fragment field, and unbind clears
 * them all.
 */
package app.lorvoza.com.saas.module_company.changecompany;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_company.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangeCompanyFragment_ViewBinding<T extends ChangeCompanyFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChangeCompanyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has another view type. The quoted
    // field name appears in that error.
    target.mlvalreadyJoin = Utils.findRequiredViewAsType(source, R.id.lv_alreadyjoin, "field 'mlvalreadyJoin'", ListView.class);
    target.mlvnotJoin = Utils.findRequiredViewAsType(source, R.id.lv_notjoin, "field 'mlvnotJoin'", ListView.class);
    target.mtvnotJoin = Utils.findRequiredViewAsType(source, R.id.tv_notjoin, "field 'mtvnotJoin'", TextView.class);
    target.mtvJoined = Utils.findRequiredViewAsType(source, R.id.tv_joined, "field 'mtvJoined'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRight'", TextView.class);
    target.mSwip = Utils.findRequiredViewAsType(source, R.id.swip, "field 'mSwip'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields is what lets ChangeCompanyFragment.parseResult skip mSwip after
    // unbinding.
    target.mlvalreadyJoin = null;
    target.mlvnotJoin = null;
    target.mtvnotJoin = null;
    target.mtvJoined = null;
    target.mIvBack = null;
    target.mRight = null;
    target.mSwip = null;

    this.target = null;
  }
}
