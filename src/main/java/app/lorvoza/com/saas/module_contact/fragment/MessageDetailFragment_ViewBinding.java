/*
 * Connects the three TextView fields of MessageDetailFragment to views found by id in the inflated
 * layout. unbind nulls them and drops the target. A second call throws IllegalStateException.
 */
package app.lorvoza.com.saas.module_contact.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageDetailFragment_ViewBinding<T extends MessageDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when a view is missing or has another type; the quoted field name appears only in the
    // error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.time = null;
    target.content = null;

    // Clearing the target marks this binding as spent, so the check above rejects any later unbind
    // call.
    this.target = null;
  }
}
