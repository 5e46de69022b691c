/*
 * Lets the user pick one menu item from a letter-sorted list with a side letter bar and a search
 * box, and returns the pick as a DashMenuItem. onCreate registers a local broadcast receiver,
 * shows a loading dialog and starts StoreDataIntentService. The list comes later in an
 * ACTION_FILE_DATA broadcast and is read from WeakCache, while ACTION_GSON_FORMAT only updates the
 * current-name label. allModels holds the full list and filteredModels the last search result;
 * typing filters a copy of allModels in a background AsyncTask. A pick and a cancel both finish
 * with result code 378, but only a pick adds the choose extra.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.jsbean.DashMenuItem;
import app.lorvoza.com.saas.lib_base.widget.sortlistview.ClearEditText;
import app.lorvoza.com.saas.lib_base.widget.sortlistview.SideBar;
import app.lorvoza.com.saas.lib_base.widget.sortlistview.SortAdapter;
import app.lorvoza.com.saas.lib_base.widget.sortlistview.SortModel;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.service.StoreDataIntentService;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import unnamed.WeakCache;
import unnamed.DialogUtil;
import unnamed.LogUtil;

/**
 * @Description: use to choose the custom menu item in Dashboard page
 */
public class ChooseMenuForDashBoardActivity extends BaseActivity {
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    @BindView(R.id.clear_et)
    ClearEditText mClearEditText;
    @BindView(R.id.ll_search)
    LinearLayout ll_search_normal;
    @BindView(R.id.rl_search_show_cancle)
    RelativeLayout rl_search_show_cancle;
    @BindView(R.id.cancel)
    TextView tv_cancle;
    @BindView(R.id.storename)
    TextView tv_currentName;
    @BindView(R.id.country_lvcountry)
    RecyclerView sortRecyclerView;

    private SortAdapter adapter;

    public static final String ACTION_GSON_FORMAT = "action_gson_format";
    public static final String ACTION_FILE_DATA = "action_file_data";
    public static final String EXTRA_CURRENT_NAME = "extra_current_name";

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && ACTION_GSON_FORMAT.equals(intent.getAction())) {

                if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_CURRENT_NAME))) {
                    tv_currentName.setText(intent.getStringExtra(EXTRA_CURRENT_NAME));
                    LogUtil.error("devuser","currentName="+intent.getStringExtra(EXTRA_CURRENT_NAME));
                }

            }else if(intent != null && ACTION_FILE_DATA.equals(intent.getAction())){
                // The full list is cleared first, so a repeated data broadcast replaces it instead
                // of adding to it; a null or empty cache entry leaves the list empty.
                allModels.clear();
                List<SortModel> fileModels = (List<SortModel>) WeakCache.getInstance().get("KEY_list_store_data");
                if (fileModels != null && fileModels.size() > 0 ) {
                    allModels.addAll(fileModels);
                }
                adapter.updateListView(allModels);
                //关闭进度条
                DialogUtil.dismissLoading();
                LogUtil.error("devuser","加载完毕");
            }
        }
    };
    private List<SortModel> allModels = new ArrayList<>();
    private List<SortModel> filteredModels = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_choosemenufordashboard;
    }

    @Override
    public void initPresenter() {


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GSON_FORMAT);
        filter.addAction(ACTION_FILE_DATA);
        // The receiver is registered before startService, so any broadcast sent after the service
        // starts finds it in place.
        LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver,filter);

        DialogUtil.showLoading(this);
        Intent intent = new Intent(this, StoreDataIntentService.class);
        intent.setAction("intentservice_action_sort");
        try {
            // If the service fails to start, the error is only printed, and no data broadcast
            // closes the loading dialog.
            startService(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupViews() {
        // The screen opens with the search box already active and the plain search bar hidden.
        ll_search_normal.setVisibility(View.GONE);
        rl_search_show_cancle.setVisibility(View.VISIBLE);
        tv_cancle.setTextColor(getResources().getColor(R.color.bottom_selected));

        //设置sidebar和textview
        //Title dialog可以用来设置sidebar的标识字母
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no item starts with the touched letter, and
                // the list then stays where it is.
                if (position != -1) {
                    sortRecyclerView.scrollToPosition(position);
                }
            }
        });

        //recyclerView设置
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SortAdapter(this);
        sortRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onClick(int i) {
                //被选中的子项对应data<SortModel>的一项
                SortModel sortModel = adapter.getItem(i);
                DashMenuItem item = new DashMenuItem();
                item.setId(sortModel.getId());
                item.setName(sortModel.getName());
                item.setPinyin(sortModel.getPinyin());
                item.setPy(sortModel.getPy());
                item.setFirst_letter(sortModel.getFirst_letter());
                Intent intent = new Intent();
                intent.putExtra("choose",item);
                // The same code 378 is used for a pick and a cancel; the caller tells them apart
                // by whether the choose extra is present.
                setResult(378,intent);
                finish();
                overridePendingTransition(0,R.anim.actionsheet_dialog_out);
            }
        });

        //过滤框设置
        mClearEditText.setSingleLine(true);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                //没输入搜索框，直接显示全部
                if (TextUtils.isEmpty(s.toString().trim())) {
                    adapter.updateListView(allModels);
                }else {
                    // allModels is copied on the main thread, so a data broadcast that clears it
                    // cannot change the list that is being filtered in the background.
                    final List<SortModel> snapshot = new ArrayList<>(allModels);
                    final String filterString = s.toString();
                    new AsyncTask<Void,Void,List<SortModel>>() {

                        @Override
                        protected List<SortModel> doInBackground(Void... voids) {
                            // Each task filters its own copy of the data into its own list,
                            // so tasks started by fast typing do not share a list.
                            List<SortModel> result = new ArrayList<>();
                            int len = snapshot.size();
                            for (int i = 0; i < len; i++) {
                                // Id, pinyin and py are matched without regard to case, but the
                                // name must match as typed; the filter AB matches an id xab1, yet
                                // a name only if it contains AB exactly.
                                if (snapshot.get(i).getId().toLowerCase().contains(filterString.toLowerCase())
                                        ||snapshot.get(i).getName().contains(filterString)
                                        ||snapshot.get(i).getPinyin().toLowerCase().contains(filterString.toLowerCase())
                                        ||snapshot.get(i).getPy().toLowerCase().contains(filterString.toLowerCase()) ) {
                                    result.add(snapshot.get(i));
                                }

                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(List<SortModel> result) {
                            // filteredModels takes this task's own list, and the adapter then
                            // shows it.
                            filteredModels = result;
                            adapter.updateListView(filteredModels);
                        }
                    }.execute();
                }
            }
        });

        ll_search_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_search_normal.setVisibility(View.GONE);
                rl_search_show_cancle.setVisibility(View.VISIBLE);
                mClearEditText.setFocusable(true);
                mClearEditText.setFocusableInTouchMode(true);
                mClearEditText.requestFocus();
                //弹出软键盘
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Cancel returns 378 with an empty intent, so there is no choose extra.
                setResult(378,intent);
                finish();
                overridePendingTransition(0,R.anim.actionsheet_dialog_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back uses the same exit animation as a pick or a cancel, but sets no result here.
        overridePendingTransition(0,R.anim.actionsheet_dialog_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate, so the receiver no longer gets broadcasts after
        // the screen is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);

    }
}
