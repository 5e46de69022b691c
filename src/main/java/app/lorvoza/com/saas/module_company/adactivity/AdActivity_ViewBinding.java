/*
 * Fills AdActivity's image and button fields from the inflated view and clears them again on
 * unbind.
 */
package app.lorvoza.com.saas.module_company.adactivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.lorvoza.com.saas.module_company.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds AdActivity's ad image and countdown button, in the form ButterKnife generates.
 */
public class AdActivity_ViewBinding<T extends AdActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the layout lacks the view or the view has another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'image'", ImageView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views.
    target.image = null;
    target.button = null;

    this.target = null;
  }
}
