/*
 * Binds MySceneActivity's list and no-data layout by id from the given root view and clears them
 * again on unbind. The constructor fails if either view is missing or has the wrong type; unbind
 * may run only once, since a second call finds target null and throws.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MySceneActivity_ViewBinding<T extends MySceneActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MySceneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.llNodata = null;

    this.target = null;
  }
}
