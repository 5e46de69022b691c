/*
 * Connects the view fields of MainContactsFragment to the views of its inflated layout, and clears
 * them again. The constructor finds each view by id inside the source view, checks its type and
 * assigns it to the target's field. unbind nulls all nine fields and drops the target. The layout
 * must already be inflated when the constructor runs, and any fragment code that touches these
 * fields must run between construction and unbind.
 */
package app.lorvoza.com.saas.module_contact.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.LetterView;
import app.lorvoza.com.saas.module_contact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainContactsFragment_ViewBinding<T extends MainContactsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainContactsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name is only used in that error message.
    target.mllNoData = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNoData'", LinearLayout.class);
    target.mllNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mllNoNet'", LinearLayout.class);
    target.mrlData = Utils.findRequiredViewAsType(source, R.id.rl_data, "field 'mrlData'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_linkman, "field 'mListView'", ListView.class);
    target.mSwipRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mSwipRefreshLayout'", SwipeRefreshLayout.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
    target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letterview, "field 'mLetterView'", LetterView.class);
    target.mTvChar = Utils.findRequiredViewAsType(source, R.id.tv_char, "field 'mTvChar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mllNoData = null;
    target.mllNoNet = null;
    target.mrlData = null;
    target.mListView = null;
    target.mSwipRefreshLayout = null;
    target.mllSearch = null;
    target.mBtnRefresh = null;
    target.mLetterView = null;
    target.mTvChar = null;

    // Dropping the target lets the fragment be garbage-collected and marks this binding as
    // cleared.
    this.target = null;
  }
}
