/*
 * Lazily created singleton that recentres the choose-location map on the activity's stored
 * latitude and longitude.
 */
package unnamed;

import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

public class MapMoveHelper {
    public static volatile MapMoveHelper instance;
    public static MapMoveHelper getInstance() {
        if (instance == null) {
            synchronized (MapMoveHelper.class) {
                if (instance == null)
                    instance = new MapMoveHelper();
            }
        }
        return instance;
    }

    /**
     * 根据经纬度移动视图中心
     */
    public void focusOnLocation(ChooseLocationActivity activity) {
        // Set before the camera move so MapCameraHandler treats the resulting camera change as a
        // POI tap and skips its list reset and search.
        activity.setClickPoisItem(true);
        LatLng latLng = new LatLng(activity.getLatitude(), activity.getLongitude());
        activity.getaMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));//直接定位到中心点
    }

}
