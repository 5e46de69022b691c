/*
 * Binds the map view in MapActivity's layout to its mMapView field, and clears that field on
 * unbind. A missing or mistyped view makes the constructor throw. A second unbind is rejected.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;

public class MapActivity_ViewBinding<T extends MapActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MapActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Rejects a repeated unbind after the target has been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMapView = null;

        this.target = null;
    }
}
