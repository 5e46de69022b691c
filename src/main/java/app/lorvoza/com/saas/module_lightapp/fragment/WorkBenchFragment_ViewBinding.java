/*
 * Copies twelve views of an inflated layout into a WorkBenchFragment's fields and later clears
 * them again. The constructor must run after the layout is inflated, with source as its root;
 * unbind may then run once, and afterwards the fragment holds no references to those views.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.FullExpandableListView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.widget.WorkBenchScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the workbench's views (the fields annotated with @BindView in WorkBenchFragment).
 */
public class WorkBenchFragment_ViewBinding<T extends WorkBenchFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  protected T target;

  /**
   * Runs on the main thread. Each lookup is required: a missing id or a view of another class
   * makes ButterKnife throw, and the quoted text only names the field in that error.
   */
  @UiThread
  public WorkBenchFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The id ell_work_bench decides which view is bound, not the field name.
    target.elv_work_bench = Utils.findRequiredViewAsType(source, R.id.ell_work_bench, "field 'elv_work_bench'", FullExpandableListView.class);
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'mNoDataView'", LinearLayout.class);
    target.mNoNetView = Utils.findRequiredViewAsType(source, R.id.no_net_view, "field 'mNoNetView'", LinearLayout.class);
    target.mSwipRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swip_refresh_layout, "field 'mSwipRefreshLayout'", SwipeRefreshLayout.class);
    target.mainTv1 = Utils.findRequiredViewAsType(source, R.id.main_tv_1, "field 'mainTv1'", TextView.class);
    target.mainTv3 = Utils.findRequiredViewAsType(source, R.id.main_tv_3, "field 'mainTv3'", TextView.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.main_btn_refresh, "field 'mBtnRefresh'", Button.class);
    target.mllLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mllLoading'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", WorkBenchScrollView.class);
    target.mSwipRefreshLayoutNodata = Utils.findRequiredViewAsType(source, R.id.swip_layout_no_data, "field 'mSwipRefreshLayoutNodata'", SwipeRefreshLayout.class);
    target.mSwipRefreshLayoutNoNet = Utils.findRequiredViewAsType(source, R.id.swip_layout_no_net, "field 'mSwipRefreshLayoutNoNet'", SwipeRefreshLayout.class);
    target.dashborad = Utils.findRequiredViewAsType(source, R.id.dashboard, "field 'dashborad'", FrameLayout.class);
  }

  /**
   * Overrides must call this version. Nulling the fields lets the views be freed while the
   * fragment itself lives on.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.elv_work_bench = null;
    target.mNoDataView = null;
    target.mNoNetView = null;
    target.mSwipRefreshLayout = null;
    target.mainTv1 = null;
    target.mainTv3 = null;
    target.mBtnRefresh = null;
    target.mllLoading = null;
    target.scrollView = null;
    target.mSwipRefreshLayoutNodata = null;
    target.mSwipRefreshLayoutNoNet = null;
    target.dashborad = null;

    // Cleared last, so only a call that has reset every field makes the next call throw.
    this.target = null;
  }
}
