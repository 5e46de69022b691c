/*
 * Lists the user's scenes and lets them switch the current one. onCreate builds the title bar and
 * list, then asks the presenter for the scenes. The presenter answers through onGetSceneList,
 * which swaps in the list that the inner adapter reads. Tapping a row that is not already marked
 * selected remembers that scene and asks the presenter to make it current. onSetCurrentScene then
 * stores it in preferences, broadcasts a dashboard refresh, routes to the main screen and closes
 * this one; the scenes and selectedScene fields carry the state shared between the list, the click
 * handler and both callbacks.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.R2;
import app.lorvoza.com.saas.module_lightapp.entity.MySceneBean;
import app.lorvoza.com.saas.module_lightapp.model.MySceneModel;
import app.lorvoza.com.saas.module_lightapp.presenter.MyScenePresenter;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtil;
import unnamed.JsonUtil;
import unnamed.RouteNavigator;
import unnamed.SceneContract;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class MySceneActivity extends BaseActivity<MyScenePresenter, MySceneModel> implements SceneContract.SceneView {

    @BindView(R2.id.listview)
    ListView mListView;
    @BindView(R2.id.ll_nodata)
    LinearLayout llNodata;
    private SceneAdapter adapter;
    /**
     * Read directly by the adapter, so replacing this reference and calling notifyDataSetChanged
     * is enough to redraw; it becomes null when the response carries no result.
     */
    private List<MySceneBean.ResultBean> scenes = new ArrayList<>();
    /**
     * Set on tap, before the switch request, so onSetCurrentScene knows which scene to persist;
     * stays null if no row was tapped.
     */
    private MySceneBean.ResultBean selectedScene;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_scene;
    }

    @Override
    public void initPresenter() {
        // Hands this activity, as the view, and the model to the presenter so its answers come
        // back through onGetSceneList and onSetCurrentScene.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up before loading because the list callback uses the adapter created in
        // initViews.
        initViews();
        loadSceneList();

    }

    private void loadSceneList() {
        mPresenter.getSceneList();
    }

    private void initViews() {
        TitleBarView titlebar = findViewById(R.id.titlebar);
        titlebar.setBackIcon(R.drawable.back);
        titlebar.setTitleBarText(R.string.my_scene);
        titlebar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View backImage) {
                onBackPressed();
            }

            @Override
            public void menu2Listener(View menu2Image) {
            }

            @Override
            public void menuListener(View menuImage) {
            }
        });

        adapter = new SceneAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The check mark in the tapped row tells whether it is already the current scene;
                // only a row whose mark is GONE starts a switch, so tapping the current scene does
                // nothing.
                ImageView selectedImage = view.findViewById(R.id.iv_item_scene_image);
                if (selectedImage.getVisibility() == View.GONE) {
                    selectedScene = scenes.get(position);
                    mPresenter.setCurrentScene(String.valueOf(scenes.get(position).getScene_id()));
                }
            }
        });
    }

    @Override
    public void onGetSceneList(BaseBean bean) {
        // Closes any loading dialog first, whatever the result code.
        DialogUtil.dismissLoading();
        if (bean.getResultCode() == 200) {
            // Replaces the list reference outright; the adapter's getCount treats null as zero
            // rows.
            scenes = ((MySceneBean) bean).getResult();
            adapter.notifyDataSetChanged();
            // A null or empty result hides the list and shows the no-data layout instead.
            if (scenes == null || scenes.size() == 0) {
                mListView.setVisibility(View.GONE);
                llNodata.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.show2(bean.getErrorMsg());
        }
    }

    @Override
    public void onSetCurrentScene(BaseBean bean) {
        DialogUtil.dismissLoading();

        // On success the chosen scene is saved as JSON with its id, listeners are told to refresh
        // the dashboard, the list is reloaded, and the screen routes to main tab 2 and finishes;
        // the return skips the failure toast.
        if (bean.getResultCode() == 200) {
            if (selectedScene != null) {
                SpUtils.setJsonForCurrentScene(JsonUtil.toJson2(selectedScene));
                SpUtils.setCurrentUserSceneId(String.valueOf(selectedScene.getScene_id()));
            }

            // 切换场景成功，需要重新拉取数据
            Intent intent = new Intent("action_refresh_my_dashboard");
            intent.putExtra("extra_refresh_dashboard_type", 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            mPresenter.getSceneList();

            ToastUtils.show2(getString(R.string.change_scene_success));

            RouteNavigator.getInstance().build("/app/main").withInt("extra_module_main_tab_position", 2).clearTop().navigation();
            finish();
            return;
        }
        // Falls back to the local failure text when the response has an empty error message.
        ToastUtils.show2(TextUtils.isEmpty(bean.getErrorMsg()) ? getString(R.string.change_scene_fail) : bean.getErrorMsg());
    }

    /**
     * Adapter over the outer scenes field, so it reflects whichever list onGetSceneList assigned
     * last.
     */
    class SceneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scenes == null ? 0 : scenes.size();
        }

        @Override
        public Object getItem(int position) {
            return scenes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; no id is taken from the scene itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;

            // Reuses convertView when given, keeping the looked-up child views in a ViewHolder
            // stored as the view tag so binding skips findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(MySceneActivity.this).inflate(R.layout.item_scene, null);
                viewHolder.nameView = view.findViewById(R.id.tv_item_scene_title);
                viewHolder.selectedIcon = view.findViewById(R.id.iv_item_scene_image);
                viewHolder.divider = view.findViewById(R.id.v_item_scene_line);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.nameView.setText(scenes.get(position).getName());
            // The check mark shows only for a scene whose selected flag is true, which is exactly
            // what the click handler tests.
            viewHolder.selectedIcon.setVisibility(scenes.get(position).getSelected() ? View.VISIBLE : View.GONE);
            // Hides the divider on the last row: with 3 scenes, position 2 has no line below it.
            viewHolder.divider.setVisibility(position == scenes.size() - 1 ? View.GONE : View.VISIBLE);

            return view;
        }
    }

    class ViewHolder {
        TextView nameView;
        ImageView selectedIcon;
        View divider;
    }
}
