/*
 * Runs AMap nearby POI searches for a ChooseLocationActivity and writes the results back into that
 * activity's list, page number and selected location. refresh asks RegeocodeHandler for a reverse
 * geocode and searches page 1; loadNextPage searches the next page and stores its number.
 * searchPois builds the query from the activity's keyword, page size, range and current
 * coordinates, and registers this object as the listener. Every answer therefore lands in
 * onPoiSearched, which either fills the list or appends a page depending on activity.isLoaded().
 */
package unnamed;

import android.view.View;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * 搜索相关
 */
public class PoiSearchPresenter extends BaseMapListener {
    private ChooseLocationActivity activity;

    /**
     * The BaseActivity is cast to ChooseLocationActivity, so passing any other activity throws
     * ClassCastException.
     */
    public PoiSearchPresenter(BaseActivity activity) {
        super(activity);
        this.activity = (ChooseLocationActivity) activity;
    }

    /**
     * 下拉刷新数据
     */
    public void refresh() {
        // Refresh always restarts from page 1 and also runs a reverse geocode of the current
        // centre; the geocode's answer starts the list with the centre, so it is asked first.
        new RegeocodeHandler(activity).searchAddress();
        searchPois(1);
    }

    /**
     * 上拉加载数据
     */
    public void loadNextPage() {
        // The page number is stored right after the search starts; onPoiSearched steps it back on
        // failure or resets it to 1 on an empty page. Example: at page 2 this asks for page 3 and
        // stores 3, and a failed answer puts it back to 2.
        int pageNum = activity.getPageNum() + 1;
        searchPois(pageNum);
        activity.setPageNum(pageNum);
    }

    /**
     * 构建查询条件并发起周边搜索
     */
    private void searchPois(int pageNum) {
        // A non-empty keyword has its last character removed before the query, so "abc" becomes
        // "ab"; an empty one is used as is. getKeywordsString() must not return null.
        if (activity.getKeywordsString().equals("")) {
            activity.setPoiSearchQuery(new PoiSearch.Query(activity.getKeywordsString(), "", ""));
        } else {
            activity.setPoiSearchQuery(new PoiSearch.Query(activity.getKeywordsString().substring(0, activity.getKeywordsString().length() - 1), "", ""));
        }
        activity.getPoiSearchQuery().setPageSize(activity.getChooseLocationBean().getPage());// 设置每页最多返回多少条poiitem
        activity.getPoiSearchQuery().setPageNum(pageNum);// 设置查询页码
        activity.setPoiSearch(new PoiSearch(activity, activity.getPoiSearchQuery()));
        // The search is limited to a circle of getRange() around the activity's current latitude
        // and longitude. onPoiSearched overwrites these with the first result, so later pages
        // centre on that point.
        activity.getPoiSearch().setBound(new PoiSearch.SearchBound(new LatLonPoint(activity.getLatitude(), activity.getLongitude()), activity.getChooseLocationBean().getRange()));
        // Each search gets a new PoiSearch object with this presenter as its listener.
        activity.getPoiSearch().setOnPoiSearchListener(this);
        activity.getPoiSearch().searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // A non-success code leaves the list as it was; during load-more the page number is
        // stepped back and the footer is told the load failed.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // isLoaded() false means a fresh list: the page is appended to getPois() and the whole
            // list is handed to the adapter. True means load-more.
            if (!activity.isLoaded()) {
                activity.getPois().addAll(poiResult.getPois());
                // With at least one result, the empty-state view is hidden and the first POI
                // becomes the selected address, name and coordinates.
                if (poiResult.getPois().size() > 0) {
                    activity.findViewById(R.id.tv_location_no_data).setVisibility(View.GONE);
                    activity.getRvLocationDetails().setVisibility(View.VISIBLE);
                    activity.getChooseLocationAdapter().setNewData(activity.getPois());
                    activity.setAddress(poiResult.getPois().get(0).getSnippet());
                    activity.setName(poiResult.getPois().get(0).toString());
                    activity.setLatitude(poiResult.getPois().get(0).getLatLonPoint().getLatitude());
                    activity.setLongitude(poiResult.getPois().get(0).getLatLonPoint().getLongitude());
                }
            } else {
                // Load-more appends only the new page to the adapter, but the selection is taken
                // again from the head of getPois(), not from this page.
                if (poiResult != null && poiResult.getPois().size() != 0) {
                    activity.getChooseLocationAdapter().addData(poiResult.getPois());
                    activity.getChooseLocationAdapter().loadMoreComplete();
                    activity.setAddress(activity.getPois().get(0).getSnippet());
                    activity.setName(activity.getPois().get(0).toString());
                    activity.setLatitude(activity.getPois().get(0).getLatLonPoint().getLatitude());
                    activity.setLongitude(activity.getPois().get(0).getLatLonPoint().getLongitude());
                } else {
                    // A null or empty page ends paging: the number goes back to 1 and the adapter
                    // shows its no-more state.
                    activity.setPageNum(1);
                    activity.getChooseLocationAdapter().loadMoreEnd();
                }
            }
        } else if (activity.isLoaded()) {
            activity.setPageNum(activity.getPageNum() - 1);
            activity.getChooseLocationAdapter().loadMoreFail();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
