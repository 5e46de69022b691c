/*
 * Binds the views of a MoreMenuDialog: the constructor looks up each required view in source by
 * resource id and writes it into a field of the dialog, and unbind clears those fields again. Each
 * binding allows one unbind, because unbind drops its own target reference afterward.
 */
package app.lorvoza.com.saas.module_lightapp.moreMenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MoreMenuDialog_ViewBinding<T extends MoreMenuDialog> implements Unbinder {
  /**
   * The dialog whose fields are filled; unbind sets it to null to mark the binding as cleared.
   */
  protected T target;

  @UiThread
  public MoreMenuDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error that findRequiredViewAsType raises when the id
    // is missing or the view has another type.
    target.gvContact = Utils.findRequiredViewAsType(source, R.id.gv_contact, "field 'gvContact'", GridView.class);
    target.hsvContact = Utils.findRequiredViewAsType(source, R.id.hsv_contact, "field 'hsvContact'", HorizontalScrollView.class);
    // The divider lines are bound as plain View, without a type check.
    target.vLineContact = Utils.findRequiredView(source, R.id.v_line_contact, "field 'vLineContact'");
    target.gvChannel = Utils.findRequiredViewAsType(source, R.id.gv_channel, "field 'gvChannel'", GridView.class);
    target.hsvChannel = Utils.findRequiredViewAsType(source, R.id.hsv_channel, "field 'hsvChannel'", HorizontalScrollView.class);
    target.vLineChannel = Utils.findRequiredView(source, R.id.v_line_channel, "field 'vLineChannel'");
    target.gvOperata = Utils.findRequiredViewAsType(source, R.id.gv_operata, "field 'gvOperata'", GridView.class);
    target.hsvOperata = Utils.findRequiredViewAsType(source, R.id.hsv_operata, "field 'hsvOperata'", HorizontalScrollView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gvContact = null;
    target.hsvContact = null;
    target.vLineContact = null;
    target.gvChannel = null;
    target.hsvChannel = null;
    target.vLineChannel = null;
    target.gvOperata = null;
    target.hsvOperata = null;
    target.btnCancel = null;
    target.container = null;

    // Dropping the target frees the dialog reference and arms the double-unbind check above.
    this.target = null;
  }
}
