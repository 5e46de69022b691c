/*
 * Binds the activity's layout views to its fields: the constructor lets the superclass bind its
 * own views first, then looks up each required view by id and casts it to the field's type. unbind
 * calls the superclass first and then clears the same fields, so the activity holds no references
 * to views of a released layout.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.LetterView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;

import butterknife.internal.Utils;

public class AddressListForChooseForBelleActivity_ViewBinding<T extends AddressListForChooseForBelleActivity> extends TransmitBaseActivity_ViewBinding<T> {
  @UiThread
  public AddressListForChooseForBelleActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type.
    target.mllNoData = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNoData'", LinearLayout.class);
    target.mllNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mllNoNet'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_linkman, "field 'mListView'", ListView.class);
    target.mSwipRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mSwipRefreshLayout'", SwipeRefreshLayout.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
    target.mTitleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarView'", TitleBarView.class);
    target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letterview, "field 'mLetterView'", LetterView.class);
    target.mTvChar = Utils.findRequiredViewAsType(source, R.id.tv_char, "field 'mTvChar'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is copied into a local before super.unbind() runs and is used below to clear the
    // fields.
    T target = this.target;

    super.unbind();

    target.mllNoData = null;
    target.mllNoNet = null;
    target.mListView = null;
    target.mSwipRefreshLayout = null;
    target.mllSearch = null;
    target.mBtnRefresh = null;
    target.mTitleBarView = null;
    target.mLetterView = null;
    target.mTvChar = null;
  }
}
