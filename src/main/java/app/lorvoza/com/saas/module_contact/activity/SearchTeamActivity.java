/*
 * Searches the user's teams as text is typed and shows the matches, then either sends to one
 * tapped team after a confirm dialog or toggles teams into the shared selection, depending on
 * TransmitShareData.getState(). Each text change runs search, which starts an ImSearchTask over a
 * ContactDataTask; the task is given this activity as its OnGroupDataReady, and onDataReady swaps
 * in the new results and adapter. mData is the list behind the visible rows, so tap positions
 * index into it. Selection goes through selectedContractersAdapter and refreshGridView, both
 * inherited from TransmitBaseActivity.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.R2;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.adapter.TeamForChoseAdapter;
import app.lorvoza.com.saas.module_contact.module_service.ImSearchTask;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.SendMessageUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.demo.contact.core.model.ContactDataTask;
import com.netease.nim.demo.contact.core.query.IContactDataProvider;
import com.netease.nim.demo.contact.core.query.TextQuery;
import com.netease.nim.demo.main.helper.OnGroupDataReady;
import com.netease.nim.demo.provider.ContactDataProvider;
import com.netease.nim.demo.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.DialogUtil;
import unnamed.ButtonClickListener;

public class SearchTeamActivity extends  TransmitBaseActivity  implements OnGroupDataReady{
    /**
     * The layout must contain every id bound below, since each binding is required.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_search_contract;
    }
    private TeamForChoseAdapter mAdapter;

    @BindView(R2.id.et_search)
    EditText mEdittext;

    @BindView(R2.id.cancel)
    TextView mCancel;

    @BindView(R2.id.lv_contracts)
    ListView mListView;

    @BindView(R2.id.ll_nodata)
    LinearLayout mNodata;
    @BindView(R2.id.ll_nonet)
    LinearLayout mNoNet;

    @BindView(R2.id.btn_clickload)
    Button mBtnRefresh;

    /**
     * Results of the latest finished query; replaced wholesale by onDataReady, never edited in
     * place.
     */
    private List<ContractsItem> mData = new ArrayList<>();

    public static  void  start(Activity  activity){
        Intent intent  = new Intent();
        intent.setClass(activity,SearchTeamActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true)
                .statusBarDarkFont(true,0.2f).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }
    @Override
    protected void onRemove() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    /**
     * Every search task started by startTask, kept so a new search can cancel the earlier ones.
     */
    private final List<ImSearchTask> tasks = new ArrayList<>();

    /**
     * Built in an instance initializer, so it is ready before any search runs.
     */
    private IContactDataProvider dataProvider ;
    {
        this.dataProvider = new ContactDataProvider(2);
    }

    /**
     * With clearOld set, calls cancel(false) on each task in tasks first, then creates, records
     * and executes a new task for query; search always passes true.
     */
    private void startTask(TextQuery query, boolean clearOld) {
        if (clearOld) {
            for (ImSearchTask task : tasks) {
                task.cancel(false);
            }
        }

        ImSearchTask imSearchTask = new ImSearchTask(new ContactDataTask(query, this.dataProvider, null), this);
        {
            tasks.add(imSearchTask);
        }
        imSearchTask.execute();
    }

    private void search(String content) {
        TextQuery query = new TextQuery(content);
        startTask(query, true);
    }

    protected void initView() {
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs on every edit, so typing "abc" starts three queries, "a", "ab" and "abc",
                // each cancelling those before it; clearing the field searches the empty string.
                search(editable.toString());

            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reruns the search with whatever text is currently in the field.
                search(mEdittext.getText().toString());
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 隐藏软键盘
                InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any scroll state change, including settling back to idle, hides the keyboard.
                imm.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
                //根据状态设置图片是否加载
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                    // Image loading pauses only while flinging; touch scrolling and idle both
                    // resume it.
                    ImageLoaderHelper.getInstance().pause();
                }else{
                    ImageLoaderHelper.getInstance().resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,final int i, long l) {
                // States 5 and 4 take the confirm-and-send path for a single team; every other
                // state toggles the row's checkbox in the selection.
                if (TransmitShareData.getState()==5 || TransmitShareData.getState()==4){
                    final List<ContractsItem> tappedData = mData;
                    DialogUtil.showConfirmDialog(SearchTeamActivity.this, getString(R.string.sure_send_this_one), new ButtonClickListener() {
                        @Override
                        public void OnLeftButtonClicked() {
                            DialogUtil.dismissDialog();

                        }

                        @Override
                        public void OnRightButtonClicked() {
                            // i comes from the tapped row, so tappedData holds the list the
                            // adapter was built from when the row was tapped.
                            ContractsItem contractsItem= TransmitShareData.getContractItem(tappedData.get(i).getAccid(),tappedData.get(i).getName_cn(),
                                    tappedData.get(i).getAvatar(),TransmitShareData.TEAM);
                            // 添加到选中数据的集合中
                            TransmitShareData.addSelected(contractsItem);

                            //发送消息
                            SendMessageUtil.send(getString(R.string.file_share));
                            //结束
                            PartActivityManager.getAppManager().finishAllActivity();
                            // The item was built with TransmitShareData.TEAM as its type; its
                            // obj_type picks a one-to-one or team session for its accid, opened
                            // after finishAllActivity with this activity as context.
                            if (TransmitShareData.P2P==contractsItem.getObj_type()){
                                // 跳转到聊天页面
                                SessionHelper.startP2PSession(SearchTeamActivity.this, contractsItem.getAccid());
                            }else if (TransmitShareData.TEAM==contractsItem.getObj_type()){
                                SessionHelper.startTeamSession(SearchTeamActivity.this, contractsItem.getAccid());
                            }

                        }
                    });
                }else{
                    // Ignores positions at or past the end of mData, e.g. position 3 when three
                    // results are shown, so the get calls below stay in range.
                    if (i>=mData.size()){
                        return;
                    }
                    CheckBox checkBox = view.findViewById(R.id.cb_check);
                    // A disabled checkbox leaves the row unchangeable; otherwise the row tap flips
                    // it by hand.
                    if (checkBox.isEnabled()){
                        checkBox.setChecked(!checkBox.isChecked());
                        ContractsItem contractsItem= TransmitShareData.getContractItem(mData.get(i).getAccid(),mData.get(i).getName_cn(),
                                mData.get(i).getAvatar(),TransmitShareData.TEAM);

                        if (checkBox.isChecked()){
                            boolean isAddSuccess=selectedContractersAdapter.addItem(contractsItem);
                            // addItem can refuse the item; the box is then unchecked again so it
                            // matches what the selection holds.
                            checkBox.setChecked(isAddSuccess);
                        }else{
                            selectedContractersAdapter.removeItem(contractsItem);
                        }
                        // The grid is refreshed after every toggle, including a refused add.
                        refreshGridView(true);
                    }

                }

            }
        });
        // Draws the grid once on start, before any search has returned.
        refreshGridView(true);
    }
    @Override
    public void onDataReady(List<ContractsItem> data) {
        // Keeps mData and the new adapter on the same list, which the tap handler's positions
        // depend on; a fresh adapter is built for every result.
        this.mData = data;
        mAdapter = new TeamForChoseAdapter(this,this.mData);
        mListView.setAdapter(mAdapter);
    }
}
