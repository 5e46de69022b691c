/*
 * Connects the location list's load-more paging to the screen. setupAdapter fills the adapter from
 * the activity's POI list and registers this handler, and each load-more request marks the
 * activity as loaded and asks a new PoiSearchPresenter for the next page.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.adapter.ChooseLocationAdapter;

public class LoadMoreHandler extends BaseMapListener {
    private ChooseLocationActivity activity;

    public LoadMoreHandler(BaseActivity activity) {
        super(activity);
        this.activity =  (ChooseLocationActivity) activity;
    }

    public void setupAdapter() {
        ChooseLocationAdapter adapter = activity.getChooseLocationAdapter();
        adapter.setNewData(activity.getPois());
        // Runs against the activity's list view before the listener is attached, so a list shorter
        // than one page doesn't offer load-more.
        adapter.disableLoadMoreIfNotFullPage(activity.getRvLocationDetails());
        adapter.setOnLoadMoreListener(this, activity.getRvLocationDetails());
    }


    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        activity.setLoaded(true);
        new PoiSearchPresenter(activity).loadNextPage();
    }
}
