/*
 * Follows AMap my-location updates on the choose-location screen once bindLocationListener
 * registers it. Each update is logged. When ismUserLocation is set, the list goes back to its
 * first row, paging is cleared, and the new fix becomes the search point for a fresh POI refresh.
 */
package unnamed;

import android.location.Location;
import android.util.Log;

import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;

public class MyLocationHandler extends BaseMapListener {
    private ChooseLocationActivity activity;

    public MyLocationHandler(ChooseLocationActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onMyLocationChange(Location location) {
        super.onMyLocationChange(location);
        Log.i("maplocate", "location = " + location.getLatitude() + "--- " + location.getLongitude());
        // The reverse of MapCameraHandler, which searches the camera centre only when this flag is
        // off.
        if (activity != null && activity.ismUserLocation()) {
            activity.getChooseLocationAdapter().setSelectedPosition(0);
            activity.getChooseLocationAdapter().setCurrentDeselected(false);
            activity.getChooseLocationAdapter().notifyDataSetChanged();
            ScrollHelper.getInstance().scrollToPosition(activity.getRvLocationDetails(), 0);
            //滑动后加载后面的列表分页清空
            activity.setLoaded(false);
            activity.setLatitude(location.getLatitude());
            activity.setLongitude(location.getLongitude());
            new PoiSearchPresenter(activity).refresh();
        }
    }

    public void bindLocationListener(){
        activity.getaMap().setOnMyLocationChangeListener(this);
    }
}
