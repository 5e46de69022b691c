/*
 * Shows a full list of light app entries that a caller passes in through the intent, under a title
 * bar whose back button leaves the screen. Tapping a row hands that entry's scheme to
 * UrlRouter.route, which decides where to go.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.adapter.SearchLightAppAdapter;
import app.lorvoza.com.saas.module_contact.entity.SearchLightAppBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlRouter;

public class SearchMoreLightAppListActivity extends BaseActivity {

    /**
     * Intent key under which start stores the list and initView reads it back.
     */
    public static final String EXTRA_LIGHT_APP_MEMBERS = "extra_light_app_members";

    /**
     * Puts the list into the intent as a Parcelable array-list extra; the cast means the caller's
     * list must be an ArrayList at runtime, and its elements travel as Parcelables.
     */
    public static void start(Context context, List<SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean> lightapps) {
        Intent intent = new Intent(context, SearchMoreLightAppListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_LIGHT_APP_MEMBERS, (ArrayList<? extends Parcelable>) lightapps);
        context.startActivity(intent);
    }

    private ListView listView;
    private ArrayList<SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean> membersBeans = new ArrayList<>();
    private SearchLightAppAdapter lightAppAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_more_lightapp_list;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Replaces the empty default list with the one from the intent; the adapter and the click
        // handler below both use this same instance.
        membersBeans = getIntent().getParcelableArrayListExtra(EXTRA_LIGHT_APP_MEMBERS);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText(getString(R.string.lightapp));
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });

        listView = (ListView) findViewById(R.id.listview);
        lightAppAdapter = new SearchLightAppAdapter(this,membersBeans);
        listView.setAdapter(lightAppAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes membersBeans directly because that list is exactly what the
                // adapter shows, so row 2 routes the third entry's scheme.
                UrlRouter.route(SearchMoreLightAppListActivity.this, membersBeans.get(position).getScheme());
            }
        });
    }


}
