package com.netease.nim.demo.main.settingex;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import app.lorvoza.com.saas.module_contact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * ButterKnife binding of SettingsExActivity's views, in the form butterknife-compiler writes.
 */
public class SettingsExActivity_ViewBinding implements Unbinder {
  private SettingsExActivity target;

  @UiThread
  public SettingsExActivity_ViewBinding(SettingsExActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsExActivity_ViewBinding(SettingsExActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsExActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
