/*
 * Fills the fragment's view fields with views found by id in the inflated layout and clears them
 * again on unbind. The constructor looks up each required view through Butter Knife's Utils, which
 * throws if a view is missing or has the wrong type. unbind works once; a second call throws.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.module_company.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChoseCompanyFragment_ViewBinding<T extends ChoseCompanyFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public ChoseCompanyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.company_list, "field 'mListView'", ListView.class);
    target.mExit = Utils.findRequiredViewAsType(source, R.id.tv_exit, "field 'mExit'", TextView.class);
    target.mSwip = Utils.findRequiredViewAsType(source, R.id.swip, "field 'mSwip'", SwipeRefreshLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'loadingView'", RelativeLayout.class);
    target.mainview = Utils.findRequiredViewAsType(source, R.id.mainview, "field 'mainview'", LinearLayout.class);
    target.nocompanyview = Utils.findRequiredViewAsType(source, R.id.nocompanyview, "field 'nocompanyview'", LinearLayout.class);
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCode'", TextView.class);
    target.ivNocompany = Utils.findRequiredViewAsType(source, R.id.iv_nocompany, "field 'ivNocompany'", ImageView.class);
    target.tvNoCompany = Utils.findRequiredViewAsType(source, R.id.nocompany_text, "field 'tvNoCompany'", TextView.class);
    target.viewChoseCompanyHeader = Utils.findRequiredView(source, R.id.view_chosecompany_header, "field 'viewChoseCompanyHeader'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these fields are null, fragment code that runs later, such as noCompanyViewSet, finds
    // them null and must check before use.
    target.mListView = null;
    target.mExit = null;
    target.mSwip = null;
    target.loadingView = null;
    target.mainview = null;
    target.nocompanyview = null;
    target.inviteCode = null;
    target.ivNocompany = null;
    target.tvNoCompany = null;
    target.viewChoseCompanyHeader = null;

    this.target = null;
  }
}
