/*
 * Turns the activity's current latitude and longitude into an address and puts it at the top of
 * the POI list. searchAddress starts an asynchronous reverse-geocode query with a 200 metre
 * radius. On success, the callback clears the list, stores the formatted address, and inserts an
 * unnamed entry for the current point at index 0. It then refreshes the adapter and sets up paging
 * through a new LoadMoreHandler.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class RegeocodeHandler extends BaseMapListener {
    private ChooseLocationActivity activity;

    public RegeocodeHandler(BaseActivity activity) {
        super(activity);
        this.activity =  (ChooseLocationActivity) activity;
    }

    public void searchAddress() {
        GeocodeSearch geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // The last argument is the AMap coordinate type of the point.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(activity.getLatitude(), activity.getLongitude()), 200F, "autonavi");
        //异步查询地址
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        super.onRegeocodeSearched(regeocodeResult, i);
        // 1000 is the AMap search success code; any other code leaves the list and address
        // untouched.
        if (i == 1000) {
            activity.getPois().clear();
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            if (regeocodeAddress.getPois().size() > 0) {
                activity.setAddress(regeocodeAddress.getFormatAddress());
            } else {
                activity.setAddress(regeocodeAddress.getFormatAddress());
            }
            activity.setName("");
            PoiItem currentPlace = new PoiItem("", new LatLonPoint(activity.getLatitude(), activity.getLongitude()), activity.getName(), activity.getAddress());
            activity.getPois().add(0, currentPlace);
            activity.getChooseLocationAdapter().notifyDataSetChanged();
            new LoadMoreHandler(activity).setupAdapter();
        }
    }
}
