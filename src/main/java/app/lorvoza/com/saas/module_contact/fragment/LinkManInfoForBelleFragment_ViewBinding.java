/*
 * Connects four view fields of LinkManInfoForBelleFragment (container, scroll view, send-message
 * button and its layout) to views found by id in source, and clears them on unbind. Each lookup
 * throws an exception naming the field if the view is missing or of another type.
 */
package app.lorvoza.com.saas.module_contact.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.lorvoza.com.saas.module_contact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LinkManInfoForBelleFragment_ViewBinding<T extends LinkManInfoForBelleFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LinkManInfoForBelleFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.sc = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'sc'", ScrollView.class);
    target.btn_sendmessage = Utils.findRequiredViewAsType(source, R.id.btn_sendmessage, "field 'btn_sendmessage'", Button.class);
    target.llSendmessage = Utils.findRequiredViewAsType(source, R.id.ll_sendmessage, "field 'llSendmessage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so it may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.sc = null;
    target.btn_sendmessage = null;
    target.llSendmessage = null;

    this.target = null;
  }
}
