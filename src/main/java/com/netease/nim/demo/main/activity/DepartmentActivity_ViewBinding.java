/*
 * Butter Knife binding for DepartmentActivity. After the base binding, the constructor looks up
 * five views by id and assigns them to the target's fields, and a missing or wrongly typed view
 * makes the lookup throw. unbind captures the target before calling the base unbind, then sets
 * those same five fields to null.
 */
package com.netease.nim.demo.main.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.LetterView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.TransmitBaseActivity_ViewBinding;

import butterknife.internal.Utils;

public class DepartmentActivity_ViewBinding<T extends DepartmentActivity> extends TransmitBaseActivity_ViewBinding<T> {
  @UiThread
  public DepartmentActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letterview, "field 'mLetterView'", LetterView.class);
    target.mTvChar = Utils.findRequiredViewAsType(source, R.id.tv_char, "field 'mTvChar'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_man, "field 'mListView'", ListView.class);
    target.mllNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNodata'", LinearLayout.class);
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBarView'", TitleBarView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mLetterView = null;
    target.mTvChar = null;
    target.mListView = null;
    target.mllNodata = null;
    target.titleBarView = null;
  }
}
