/*
 * Connects a SettingsHomeActivity to its inflated layout. The constructor looks up four views in
 * source by resource id and stores them in the target's fields, and unbind later clears those same
 * fields. The constructor runs on the UI thread before the fields are read.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import app.lorvoza.com.saas.module_usercenter.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsHomeActivity_ViewBinding<T extends SettingsHomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mChangeCompany = Utils.findRequiredViewAsType(source, R.id.layout_change_company, "field 'mChangeCompany'", LinearLayout.class);
    target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");
    target.layout_account = Utils.findRequiredViewAsType(source, R.id.layout_account, "field 'layout_account'", LinearLayout.class);
    target.layout_about_us = Utils.findRequiredViewAsType(source, R.id.layout_about_us, "field 'layout_about_us'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mChangeCompany = null;
    target.mLineView = null;
    target.layout_account = null;
    target.layout_about_us = null;

    this.target = null;
  }
}
