/*
 * Binds the four views of TransmitBaseActivity. The constructor finds each view in source by id,
 * requires it to exist with the stated type, and assigns it to the target's field. unbind nulls
 * those fields and drops the target reference.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import app.lorvoza.com.saas.module_contact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TransmitBaseActivity_ViewBinding<T extends TransmitBaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TransmitBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRlCtrl = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'mRlCtrl'", RelativeLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.contact_select_area_grid, "field 'mGridView'", GridView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.contact_select_area, "field 'mScrollView'", HorizontalScrollView.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btnSelect, "field 'btnSelect'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlCtrl = null;
    target.mGridView = null;
    target.mScrollView = null;
    target.btnSelect = null;
  }
}
