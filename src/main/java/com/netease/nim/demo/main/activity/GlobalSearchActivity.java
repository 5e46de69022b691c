/*
 * Runs a global search screen that shows six result sections: contacts and departments from server
 * requests, one-to-one chats from the recent-contact list, light apps from a locally cached
 * workbench file, and groups and message history from a background contact query. Each change of
 * the search box, or the keyboard Done action, restarts all sections, and each section callback
 * rebuilds its own full list plus a visible slice of at most three items. Every list has a cached
 * title header and a "look more" footer, and both are re-added only while results exist.
 * setVisibility decides whether the lists, the no-data panel or the no-network panel are shown.
 * The shared state is therefore the pair of lists per section, the adapters bound to the visible
 * slices and the two view caches.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.FullListView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.DepartmentListActivity;
import app.lorvoza.com.saas.module_contact.activity.SearchMoreLightAppListActivity;
import app.lorvoza.com.saas.module_contact.adapter.ContractsAdapter;
import app.lorvoza.com.saas.module_contact.adapter.DepartmentAdapter;
import app.lorvoza.com.saas.module_contact.adapter.GroupAdapter;
import app.lorvoza.com.saas.module_contact.adapter.SearchLightAppAdapter;
import app.lorvoza.com.saas.module_contact.entity.ContractsBean;
import app.lorvoza.com.saas.module_contact.entity.SearchLightAppBean;
import app.lorvoza.com.saas.module_contact.requests.GetDepartments;
import app.lorvoza.com.saas.module_contact.requests.GetSearchContract;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.demo.contact.core.item.ContactItem;
import com.netease.nim.demo.contact.core.item.MsgItem;
import com.netease.nim.demo.contact.core.model.AbsContactDataList;
import com.netease.nim.demo.contact.core.model.ContactDataList;
import com.netease.nim.demo.contact.core.model.ContactDataTask;
import com.netease.nim.demo.contact.core.model.SearchGroupStrategy;
import com.netease.nim.demo.contact.core.query.IContactDataProvider;
import com.netease.nim.demo.contact.core.query.TextQuery;
import com.netease.nim.demo.main.adapter.MessageAdapter;
import com.netease.nim.demo.main.entity.SearchDepartmentBean;
import com.netease.nim.demo.main.entity.SearchDepartmentItem;
import com.netease.nim.demo.provider.ContactDataProvider;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.demo.session.search.DisplayMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BeanResultObserver;
import unnamed.AppFileUtils;
import unnamed.JsonUtil;
import unnamed.PinyinIndexer;
import unnamed.ToastUtils;
import unnamed.UrlRouter;
import unnamed.LogUtil;
import unnamed.RequestExecutor;
import unnamed.SpUtils;

/**
 * 全局搜索
 */
public class GlobalSearchActivity extends BaseActivity1 {

    /**
     * Placeholder panels and the retry button; setVisibility switches the panels against the six
     * result lists, and the button reruns the server, chat and light-app searches for the current
     * text.
     */
    private LinearLayout mNodata;
    private LinearLayout mNoNet;
    private Button mBtnRefresh;

    /**
     * Launches this screen from any Context with a plain explicit Intent and no extras.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GlobalSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is created before any query can run, because startTask hands it to every
        // ContactDataTask; the two numeric arguments are passed through unchanged.
        dataProvider = new ContactDataProvider(2, 4);
        TransmitShareData.clear();
        // initView must run before initData so the adapters and listeners exist. The light-app
        // members are then loaded once and reused by every later searchLightApp call.
        initView();
        initData();
    }

    //初始化数据
    private void initData() {
        initLightAppData();
    }

    private void initLightAppData() {
        // Reads the saved workbench JSON for the current user scene and flattens its members into
        // lightMemberBeans. A missing file or a result or workbench that parses to null leaves the
        // list empty, and searchLightApp then returns early.
        String json = AppFileUtils.readTextFromInternalFile(this, "json_for_work_bench", SpUtils.getCurrentUserSceneId());
        SearchLightAppBean jsonBean = JsonUtil.fromJson2(json, SearchLightAppBean.class);
        if (jsonBean != null && jsonBean.getResult() != null && jsonBean.getResult().getWorkbench() != null) {
            for (SearchLightAppBean.ResultBean.WorkbenchBean workbenchBean : jsonBean.getResult().getWorkbench()) {
                // Groups whose type is 3 are left out, so their members never appear in light-app
                // results.
                if (workbenchBean.getGroup_type() != 3){
                    for (SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean membersBean : workbenchBean.getMembers()) {
                        // Full pinyin and initials are computed once here and stored lowercased,
                        // so each keystroke compares against ready strings instead of converting
                        // names again.
                        membersBean.setPinyin(PinyinIndexer.getInstance().toPinyin(membersBean.getName()).toLowerCase());
                        membersBean.setPy(PinyinIndexer.getInstance().toInitials(membersBean.getName()).toLowerCase());
                        lightMemberBeans.add(membersBean);
                    }
                }
            }
        }
        LogUtil.log("tester",""+lightMemberBeans.size());
    }

    /**
     * Arguments for setVisibility: NODATA hides the lists only when every section is empty, NONET
     * always shows the network panel, and NORMAL shows all lists.
     */
    private static final int NODATA = 0;
    private static final int NONET = 1;
    private static final int NORMAL = 2;
    /**
     * Source of the group and message-history data, used only through ContactDataTask in
     * startTask.
     */
    private IContactDataProvider dataProvider;
    private long departmentsID;
    private long searchContractID;
    private EditText mEditText;
    private TextView mCancel;
    private FullListView lvContract;
    private FullListView lvDepartment;
    private FullListView lvLightApp;
    private FullListView lvGroup;
    private FullListView lvMessage;
    private FullListView lvEppMessage;
    private ContractsAdapter mContractAdapter;
    private GroupAdapter mGroupAdapter;
    private ContractsAdapter mEppMessageAdapter;
    private MessageAdapter mMessageAdapter;
    private DepartmentAdapter mDepartmentAdapter;
    private SearchLightAppAdapter searchLightAppAdapter;

    //联系人数据源
    private List<ContractsItem> contractDataList = new ArrayList<>();
    /**
     * Each section keeps two lists: the full result, handed to the "more" screens, and the visible
     * slice of up to three items that the adapter reads. The adapters hold these same list
     * objects, so they are only cleared and refilled in place, never replaced.
     */
    private List<ContractsItem> showContractDataList = new ArrayList<>();
    //群聊数据源
    private ArrayList<ContractsItem> groupDataList = new ArrayList<>();
    private List<ContractsItem> showGroupDataList = new ArrayList<>();
    //EPP之间的聊天记录
    private List<ContractsItem> eppMessageList = new ArrayList<>();
    private List<ContractsItem> showEppMessageList = new ArrayList<>();
    //部门
    private List<SearchDepartmentItem> departmentList = new ArrayList<>();
    private List<SearchDepartmentItem> showDepartmentList = new ArrayList<>();
    /**
     * Every searchable light-app member, filled once by initLightAppData and only read afterwards.
     */
    private List<SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean> lightMemberBeans = new ArrayList<>();

    /**
     * Full light-app match list for the current keyword, passed to the "more" screen when the
     * footer is tapped.
     */
    private List<SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean> searchLightMemberResultBeans = new ArrayList<>();

    /**
     * Visible light-app slice, the first three entries of searchLightMemberResultBeans.
     */
    private List<SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean> showLightMemberBeans = new ArrayList<>();

    //消息列表数据源
    private List<MsgItem> messageDataList = new ArrayList<>();
    private ArrayList<MsgItem> showMessageDataList = new ArrayList<>();
    /**
     * Every Task ever started; startTask cancels all of them before launching the next so older
     * queries stop publishing group and message results.
     */
    private final List<Task> tasks = new ArrayList<>();
    /**
     * Grouping rule given to each ContactDataList, which produces the "TEAM" and "MSG" groups read
     * in onProgressUpdate.
     */
    private SearchGroupStrategy searchGroupStrategy = new SearchGroupStrategy();
    /**
     * Caches of header and footer views keyed by their title text, filled by getHeaderView and
     * getFooterView so each title always maps to one view instance.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.global_search_result;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)     //状态栏颜色，不写默认透明色
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)     //状态栏字体是深色，不写默认为亮色
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    /**
     * Binds views, attaches every adapter to its visible slice and installs the listeners. All
     * later updates go through those slices plus header and footer add or remove calls on the
     * lists.
     */
    private void initView() {
        mNodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mNoNet = (LinearLayout) findViewById(R.id.ll_nonet);
        mBtnRefresh = (Button) findViewById(R.id.btn_clickload);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the three searches that can report a network state, but it does
                // not restart the group and message query.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    //没数据
                    noResult();
                } else {
                    getData(mEditText.getText().toString().trim());
                    searchEpps(mEditText.getText().toString().trim());
                    searchLightApp(mEditText.getText().toString().trim());
                }
            }
        });
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_content);
        // Any touch on the content area hides the keyboard. The hide is posted to run after the
        // event, and returning false lets the touch still reach the list items.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayout.post(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    }
                });
                return false;
            }
        });
        lvContract = (FullListView) findViewById(R.id.lv_contacts);
        lvGroup = (FullListView) findViewById(R.id.lv_group);
        lvEppMessage = (FullListView) findViewById(R.id.lv_epp_message);
        lvMessage = (FullListView) findViewById(R.id.lv_message_gs);
        lvDepartment = (FullListView) findViewById(R.id.lv_department);
        lvLightApp = (FullListView) findViewById(R.id.lv_light_app);
        mEditText = (EditText) findViewById(R.id.et_search);
        mCancel = (TextView) findViewById(R.id.cancel);

        // The adapters read the show lists directly, so every section update must clear and refill
        // those lists and then call notifyDataSetChanged on the matching adapter.
        mContractAdapter = new ContractsAdapter(this, showContractDataList, ContractsAdapter.TYPE_SEARCH);
        mGroupAdapter = new GroupAdapter(this, showGroupDataList);
        mEppMessageAdapter = new ContractsAdapter(this, showEppMessageList, ContractsAdapter.TYPE_SEARCH_EPP_MSG);
        mMessageAdapter = new MessageAdapter(this, showMessageDataList);
        mDepartmentAdapter = new DepartmentAdapter(this, showDepartmentList);
        searchLightAppAdapter = new SearchLightAppAdapter(this, showLightMemberBeans);
        lvContract.setAdapter(mContractAdapter);
        lvGroup.setAdapter(mGroupAdapter);
        lvEppMessage.setAdapter(mEppMessageAdapter);
        lvMessage.setAdapter(mMessageAdapter);
        lvDepartment.setAdapter(mDepartmentAdapter);
        lvLightApp.setAdapter(searchLightAppAdapter);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text clears every section through noResult. Otherwise
                // the contact, department, chat and light-app searches all start with the trimmed
                // keyword.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    //没数据
                    noResult();
                } else {
                    getData(s.toString().trim());
                    searchEpps(s.toString().trim());
                    searchLightApp(s.toString().trim());
                }
                // The group and message query runs even for blank text and always cancels earlier
                // tasks, so a stale query cannot refill those two sections after the box is
                // cleared.
                startTask(new TextQuery(s.toString().trim()), true);
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done repeats the same sequence as a text change. Returning true for every action
                // id consumes every editor action, not only Done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                        //没数据
                        noResult();
                    } else {
                        getData(mEditText.getText().toString().trim());
                        searchEpps(mEditText.getText().toString().trim());
                        searchLightApp(mEditText.getText().toString().trim());
                    }
                    startTask(new TextQuery(mEditText.getText().toString().trim()), true);
                }
                return true;
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Row positions include the header at position 0, so positions 1 to 3 map to slice indexes
        // 0 to 2. A footer exists only with more than three results and then sits at position 4.
        lvContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 4 or later can only be the footer, which opens the full contact list
                // with the trimmed keyword.
                if (position >= 4) {
                    //超过3显示更多
                    MoreContractsActivity.start(GlobalSearchActivity.this, getString(R.string.contract), mEditText.getText().toString().trim(), contractDataList);
                    return;
                }
                // Tapping the header gives index -1 and is ignored; position 2, for example, opens
                // the chat with showContractDataList.get(1).
                int index = position - 1;
                if (index < 0) {
                    return;
                } else {
                    SessionHelper.startP2PSession(GlobalSearchActivity.this, showContractDataList.get(index).getAccid(), null);
                }
            }
        });
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 4) {
                    //超过3显示更多
                    MoreContractsActivity.start(GlobalSearchActivity.this, "群聊", groupDataList);
                    return;
                }
                int index = position - 1;
                if (index < 0) {
                    return;
                } else {
                    SessionHelper.startTeamSession(GlobalSearchActivity.this, showGroupDataList.get(index).getAccid());
                }
            }
        });
        lvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 4) {
                    //超过3显示更多
                    DepartmentListActivity.start(GlobalSearchActivity.this, mEditText.getText().toString(), departmentList);
                    return;
                }
                int index = position - 1;
                if (index < 0) {
                    return;
                } else {
                    DepartmentActivity.start(GlobalSearchActivity.this, showDepartmentList.get(index).getDepartment_id(), showDepartmentList.get(index).getParent_id(), showDepartmentList.get(index).getDepartment());
                }
            }
        });
        lvLightApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer passes the full match list, not the three-item slice, to the "more"
                // screen.
                if (position >= 4) {
                    //超过3显示更多
                    SearchMoreLightAppListActivity.start(GlobalSearchActivity.this, searchLightMemberResultBeans);
                    return;
                }
                int index = position - 1;
                if (index < 0) {
                    return;
                } else {
                    // 跳转轻应用
                    UrlRouter.open(GlobalSearchActivity.this, showLightMemberBeans.get(index).getScheme());
                }
            }
        });
        lvEppMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 4) {
                    //超过3显示更多
                    MoreContractsActivity.start(GlobalSearchActivity.this, getString(R.string.epp_message), eppMessageList);
                    return;
                }
                int index = position - 1;
                if (index < 0) {
                    return;
                } else {
                    SessionHelper.startP2PSession(GlobalSearchActivity.this, showEppMessageList.get(index).getAccid(), null);
                }
            }
        });
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message footer passes only the keyword, so the "more" screen runs its own
                // search.
                if (position >= 4) {
                    //超过3显示更多
                    MoreMessageActivity.start(GlobalSearchActivity.this, mEditText.getText().toString());
                    return;
                }
                int index = position - 1;
                if (index < 0) {
                    return;
                } else {
                    MsgIndexRecord record = showMessageDataList.get(index).getRecord();
                    // A record that covers several matching messages opens the per-session detail
                    // list, while a single hit shows that message directly.
                    if (record.getCount() > 1) {
                        GlobalSearchDetailActivity.start(GlobalSearchActivity.this, record);
                    } else {
                        DisplayMessageActivity.start(GlobalSearchActivity.this, record.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 检索轻应用
     */
    private void searchLightApp(final String keyword) {
        // Both result lists are cleared at once on the calling thread. The background pass collects
        // matches in its own list, and onPostExecute copies them into searchLightMemberResultBeans
        // and rebuilds the visible slice.
        searchLightMemberResultBeans.clear();
        showLightMemberBeans.clear();
        // With no cached members both lists stay cleared, and neither the header nor the adapter
        // is touched.
        if (null == lightMemberBeans || lightMemberBeans.size() == 0)
            return;
        // Matches are gathered in a local list on the background thread. The shared result lists
        // are changed only in onPostExecute on the main thread, where the adapter reads them.
        final List<SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean> results = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String key = keyword.toString();
                int size = lightMemberBeans.size();
                for (int i = 0; i < size; i++) {
                    // A member matches when its raw name contains the key, matched
                    // case-sensitively, or when its stored pinyin or initials contain the key,
                    // matched case-insensitively. Typed letters found in the initials string
                    // therefore match even when the name itself does not contain them.
                    if (lightMemberBeans.get(i).getName().contains(key) ||
                            lightMemberBeans.get(i).getPinyin().toLowerCase().contains(key.toLowerCase()) ||
                            lightMemberBeans.get(i).getPy().toLowerCase().contains(key.toLowerCase())) {
                        results.add(lightMemberBeans.get(i));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                searchLightMemberResultBeans.clear();
                searchLightMemberResultBeans.addAll(results);
                showLightMemberBeans.clear();

                // The cached header and footer are removed first so the add calls below never
                // stack a second copy on the list.
                lvLightApp.removeHeaderView(getHeaderView(getResources().getString(R.string.lightapp)));
                lvLightApp.removeFooterView(getFooterView(getResources().getString(R.string.look_more_lightapp)));
                if (searchLightMemberResultBeans != null && searchLightMemberResultBeans.size() > 0) {
                    setVisibility(NORMAL);
                    lvLightApp.addHeaderView(getHeaderView(getResources().getString(R.string.lightapp)));
                    // With five matches, for example, the footer is added and the slice holds
                    // matches 0, 1 and 2. With three or fewer, the whole result is shown and no
                    // footer remains.
                    if (searchLightMemberResultBeans.size() > 3) {
                        lvLightApp.addFooterView(getFooterView(getResources().getString(R.string.look_more_lightapp)));
                        for (int i = 0; i < 3; i++) {
                            showLightMemberBeans.add(searchLightMemberResultBeans.get(i));
                        }
                        if (lvLightApp.getFooterViewsCount() <= 0){
                            lvLightApp.addFooterView(getFooterView(getResources().getString(R.string.look_more_lightapp)));
                        }
                    } else {
                        showLightMemberBeans.addAll(searchLightMemberResultBeans);
                        lvLightApp.removeFooterView(getFooterView(getResources().getString(R.string.look_more_lightapp)));
                    }
                    searchLightAppAdapter.notifyDataSetChanged();
                } else {
                    // An empty result hides the lists only when every other section's slice is
                    // also empty, as setVisibility checks.
                    setVisibility(NODATA);
                }
            }
        }.execute();
    }

    //没结果
    private void noResult() {
        // Clears every section at once: detaches each cached header and footer, empties all six
        // visible slices and notifies their adapters. The full lists are left as they were.
        lvContract.removeHeaderView(getHeaderView(getResources().getString(R.string.contact)));
        lvContract.removeFooterView(getFooterView(getResources().getString(R.string.look_more_contracts)));

        lvGroup.removeHeaderView(getHeaderView(getResources().getString(R.string.group)));
        lvGroup.removeFooterView(getFooterView(getResources().getString(R.string.look_more_group)));

        lvEppMessage.removeHeaderView(getHeaderView(getResources().getString(R.string.eppmessage)));
        lvEppMessage.removeFooterView(getFooterView(getResources().getString(R.string.look_more_epp_message)));

        lvMessage.removeHeaderView(getHeaderView(getResources().getString(R.string.historymessage)));
        lvMessage.removeFooterView(getFooterView(getResources().getString(R.string.look_more_message)));

        lvDepartment.removeHeaderView(getHeaderView(getResources().getString(R.string.department)));
        lvDepartment.removeFooterView(getFooterView(getResources().getString(R.string.look_more_department)));

        lvLightApp.removeHeaderView(getHeaderView(getResources().getString(R.string.lightapp)));
        lvLightApp.removeFooterView(getFooterView(getResources().getString(R.string.look_more_lightapp)));

        showLightMemberBeans.clear();
        showContractDataList.clear();
        showGroupDataList.clear();
        showEppMessageList.clear();
        showMessageDataList.clear();
        showDepartmentList.clear();

        searchLightAppAdapter.notifyDataSetChanged();
        mContractAdapter.notifyDataSetChanged();
        mGroupAdapter.notifyDataSetChanged();
        mEppMessageAdapter.notifyDataSetChanged();
        mMessageAdapter.notifyDataSetChanged();
        mDepartmentAdapter.notifyDataSetChanged();
        // Called after all slices are emptied, so the all-empty check in setVisibility passes and
        // the no-data panel is shown.
        setVisibility(NODATA);
    }

    /**
     * Sends the contact and department searches at the same time; each answer is handled on its
     * own and updates only its own section.
     */
    private void getData(final String keyword) {
        //获取联系人
        RequestExecutor.execute(this, GetSearchContract.createRequest(keyword, 1),
                new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean bean) {
                        // A reply is used only if its keyword still equals the box text. When "ab"
                        // is followed by "abc", a late reply for "ab" is dropped.
                        if (keyword.equals(mEditText.getText().toString().trim())) {
                            onSearchDataReceived(bean);
                        }
                    }

                });
        //获取部门
        RequestExecutor.execute(this, GetDepartments.createRequest(keyword, 1),
                new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean bean) {
                        if (keyword.equals(mEditText.getText().toString().trim())) {
                            onDepartmentGet(bean);
                        }
                    }
                });
    }

    /**
     * Creates one ContactDataTask per query and wraps it in a Task. cancel(false) does not
     * interrupt running work; it only marks the task, and the marked task then reports cancelled
     * through Task.isCancelled.
     */
    private void startTask(TextQuery query, boolean cancelOthers) {
        if (cancelOthers) {
            for (Task t : tasks) {
                t.cancel(false);
            }
        }

        // The null third argument is passed through unchanged.
        ContactDataTask task = new ContactDataTask(query, dataProvider, null);
        Task t = new Task(task);
        tasks.add(t);
        t.execute();
    }

    /**
     * Adapts ContactDataTask to AsyncTask: the query runs in doInBackground, and results reach the
     * UI through publishProgress and onProgressUpdate on the main thread.
     */
    class Task extends AsyncTask<Void, Object, Void> implements ContactDataTask.Host {
        final ContactDataTask task;

        Task(ContactDataTask task) {
            task.setHost(this);
            this.task = task;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        public void onData(ContactDataTask task, AbsContactDataList result, boolean isDelay) {
            // ContactDataTask reports results through this host call, and publishProgress moves
            // them to the main thread. The delay flag is forwarded as the second value but never
            // read.
            publishProgress(result, isDelay);
        }

        @Override
        public boolean isCancelled(ContactDataTask task) {
            // Lets ContactDataTask check the AsyncTask cancel flag so a superseded query can stop
            // early.
            return this.isCancelled();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh ContactDataList per run, grouped by the shared strategy, collects this
            // query's results.
            ContactDataList result = new ContactDataList(searchGroupStrategy);
            task.run(result);
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Each progress update replaces the group and message sections completely. Both are
            // cleared and their views detached before the groups are read, so an update without a
            // "TEAM" or "MSG" group leaves that section empty.
            AbsContactDataList result = (AbsContactDataList) values[0];

            //群组数据
            groupDataList.clear();
            showGroupDataList.clear();
            //消息记录
            messageDataList.clear();
            showMessageDataList.clear();

            lvGroup.removeHeaderView(getHeaderView(getResources().getString(R.string.group)));
            lvGroup.removeFooterView(getFooterView(getResources().getString(R.string.look_more_group)));

            lvMessage.removeHeaderView(getHeaderView(getResources().getString(R.string.historymessage)));
            lvMessage.removeFooterView(getFooterView(getResources().getString(R.string.look_more_message)));

            Map<String, AbsContactDataList.Group> groups = result.groupMap;

            // Group hits come under the "TEAM" key. Each one is turned into a ContractsItem
            // holding the team id as accid, which startTeamSession later uses.
            AbsContactDataList.Group group = groups.get("TEAM");
            if (group != null) {
                if (group.getItems().size() > 0) {
                    setVisibility(NORMAL);
                    lvGroup.addHeaderView(getHeaderView(getResources().getString(R.string.group)));
                    // A footer appears from four items on. Six teams, for example, fill
                    // groupDataList with six entries, fill the slice with three and add "look
                    // more".
                    if (group.getItems().size() < 4) {
                        lvGroup.removeFooterView(getFooterView(getResources().getString(R.string.look_more_group)));
                    } else {
                        lvGroup.addFooterView(getFooterView(getResources().getString(R.string.look_more_group)));
                    }
                    for (int i = 0; i < group.getItems().size(); i++) {
                        ContractsItem contractsItem = new ContractsItem();
                        contractsItem.setAccid(((ContactItem) group.getItems().get(i)).getContact().getContactId());
                        contractsItem.setName_cn(((ContactItem) group.getItems().get(i)).getContact().getDisplayName());
                        groupDataList.add(contractsItem);
                        if (i < 3) {
                            showGroupDataList.add(contractsItem);
                        }
                    }
                    mGroupAdapter.notifyDataSetChanged();
                } else {
                    setVisibility(NODATA);
                    lvGroup.removeHeaderView(getHeaderView(getResources().getString(R.string.group)));
                }
            }
            // Message hits come under the "MSG" key. The MsgItem objects are kept as they are,
            // because the click handler needs their MsgIndexRecord.
            AbsContactDataList.Group msgGroup = groups.get("MSG");
            if (msgGroup != null) {
                if (msgGroup.getItems().size() > 0) {
                    setVisibility(NORMAL);
                    lvMessage.addHeaderView(getHeaderView(getResources().getString(R.string.historymessage)));
                    if (msgGroup.getItems().size() < 4) {
                        lvMessage.removeFooterView(getFooterView(getResources().getString(R.string.look_more_message)));
                    } else {
                        lvMessage.addFooterView(getFooterView(getResources().getString(R.string.look_more_message)));
                    }
                    for (int i = 0; i < msgGroup.getItems().size(); i++) {
                        MsgItem item = (MsgItem) msgGroup.getItems().get(i);
                        messageDataList.add(item);
                        if (i < 3) {
                            showMessageDataList.add(item);
                        }
                    }
                    mMessageAdapter.notifyDataSetChanged();
                } else {
                    setVisibility(NODATA);
                    lvMessage.removeHeaderView(getHeaderView(getResources().getString(R.string.historymessage)));
                }
            }

        }

        @Override
        protected void onPostExecute(Void d) {
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Rebuilds the contact section from the server reply. The section is cleared first, so any
     * result code leaves no old contacts behind.
     */
    private void onSearchDataReceived(BaseBean baseBean) {
        //联系人数据
        contractDataList.clear();
        showContractDataList.clear();
        lvContract.removeHeaderView(getHeaderView(getResources().getString(R.string.contact)));
        lvContract.removeFooterView(getFooterView(getResources().getString(R.string.look_more_contracts)));
        // 200 is handled as success, 400 as no data and 600 as no network; any other code only
        // shows the server's error message as a toast.
        switch (baseBean.getResultCode()) {
            case 200:
                ContractsBean contractsBean = (ContractsBean) baseBean;
                if (contractsBean != null && contractsBean.getResult() != null && contractsBean.getResult().size() > 0) {
                    // Like the other sections: people found show the lists again, even after an
                    // empty section answered first and hid them.
                    setVisibility(NORMAL);

                    lvContract.addHeaderView(getHeaderView(getResources().getString(R.string.contact)));
                    for (int i = 0; i < contractsBean.getResult().size(); i++) {
                        // Every returned contact is stamped with object type 2 before being
                        // stored; the EPP chat results carry the same value.
                        contractsBean.getResult().get(i).setObj_type(2);
                    }
                    contractDataList.addAll(contractsBean.getResult());
                    // Four or more contacts add the footer and show the first three; otherwise
                    // every contact is shown and the footer stays detached.
                    if (contractsBean.getResult().size() > 3) {
                        lvContract.addFooterView(getFooterView(getResources().getString(R.string.look_more_contracts)));
                        for (int i = 0; i < 3; i++) {
                            showContractDataList.add(contractsBean.getResult().get(i));
                        }
                    } else {
                        showContractDataList.addAll(contractsBean.getResult());
                        lvContract.removeFooterView(getFooterView(getResources().getString(R.string.look_more_contracts)));
                    }
                    mContractAdapter.notifyDataSetChanged();
                } else {
                    // A successful but empty reply only drops the header and does not call
                    // setVisibility, so the overall panel state is decided by the other sections.
                    lvContract.removeHeaderView(getHeaderView(getResources().getString(R.string.contact)));
                }
                break;
            case 400:
                //暂无数据
                setVisibility(NODATA);
                break;
            case 600:
                // A no-network reply hides every list, including sections that already have
                // results.
                setVisibility(NONET);
                break;
            default:
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
        }
    }

    /**
     * Rebuilds the department section the same way as the contact section, reading results from
     * result.data. An empty successful reply also asks for NODATA, which takes effect only if
     * every slice is empty.
     */
    private void onDepartmentGet(BaseBean baseBean) {
        departmentList.clear();
        showDepartmentList.clear();
        lvDepartment.removeHeaderView(getHeaderView(getResources().getString(R.string.department)));
        lvDepartment.removeFooterView(getFooterView(getResources().getString(R.string.look_more_department)));
        switch (baseBean.getResultCode()) {
            case 200:
                SearchDepartmentBean bean = (SearchDepartmentBean) baseBean;
                if (bean != null && bean.getResult() != null && bean.getResult().getData() != null && bean.getResult().getData().size() > 0) {
                    setVisibility(NORMAL);
                    departmentList.addAll(bean.getResult().getData());
                    lvDepartment.addHeaderView(getHeaderView(getResources().getString(R.string.department)));
                    // More than three departments add the footer and show the first three; the
                    // full departmentList goes to the department "more" screen.
                    if (bean.getResult().getData().size() > 3) {
                        lvDepartment.addFooterView(getFooterView(getResources().getString(R.string.look_more_department)));
                        for (int i = 0; i < 3; i++) {
                            showDepartmentList.add(bean.getResult().getData().get(i));
                        }
                        if (lvDepartment.getFooterViewsCount() <= 0){
                            lvDepartment.addFooterView(getFooterView(getResources().getString(R.string.look_more_department)));
                        }
                    } else {
                        showDepartmentList.addAll(bean.getResult().getData());
                        lvDepartment.removeFooterView(getFooterView(getResources().getString(R.string.look_more_department)));
                    }
                    mDepartmentAdapter.notifyDataSetChanged();
                } else {
                    lvDepartment.removeHeaderView(getHeaderView(getResources().getString(R.string.department)));
                    setVisibility(NODATA);
                }
                break;
            case 400:
                //暂无数据
                setVisibility(NODATA);
                break;
            case 600:
                setVisibility(NONET);
                break;
            default:
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
        }

    }

    /**
     * 是否显示没有数据,有网络
     */
    private void setVisibility(int state) {
        // Switches between the results, the no-data panel and the no-network panel. Each section
        // calls it after updating its own slice, so the last call decides what is on screen.
        if (state == NODATA) {
            // NODATA acts only when all six visible slices are empty. If contacts are still shown,
            // for example, an empty department reply changes nothing.
            if (showContractDataList.size() <= 0 && showGroupDataList.size() <= 0 && showEppMessageList.size() <= 0 && showDepartmentList.size() <= 0
                    && showLightMemberBeans.size() <= 0  && showMessageDataList.size() <= 0 ) {
                //隐藏listview,显示暂无数据
                lvContract.setVisibility(View.GONE);
                lvGroup.setVisibility(View.GONE);
                lvDepartment.setVisibility(View.GONE);
                lvMessage.setVisibility(View.GONE);
                lvEppMessage.setVisibility(View.GONE);
                lvLightApp.setVisibility(View.GONE);
                mNoNet.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }

        } else if (state == NONET) {
            //隐藏listview,显示暂无网络
            lvContract.setVisibility(View.GONE);
            // NONET acts without checking the slices.
            lvGroup.setVisibility(View.GONE);
            lvDepartment.setVisibility(View.GONE);
            lvMessage.setVisibility(View.GONE);
            lvEppMessage.setVisibility(View.GONE);
            lvLightApp.setVisibility(View.GONE);
            mNoNet.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else if (state == NORMAL) {
            //隐藏暂无数据,有listview
            lvContract.setVisibility(View.VISIBLE);
            lvGroup.setVisibility(View.VISIBLE);
            lvDepartment.setVisibility(View.VISIBLE);
            lvMessage.setVisibility(View.VISIBLE);
            lvEppMessage.setVisibility(View.VISIBLE);
            lvLightApp.setVisibility(View.VISIBLE);
            mNoNet.setVisibility(View.GONE);
            mNodata.setVisibility(View.GONE);
        }
    }

    /**
     * 检索EPP中的信息
     */
    private void searchEpps(final String keyword) {
        // The section is cleared before the recent-contact query and again in the callback, so
        // each result replaces the previous one.
        eppMessageList.clear();
        showEppMessageList.clear();
        lvEppMessage.removeHeaderView(getHeaderView(getResources().getString(R.string.eppmessage)));
        lvEppMessage.removeFooterView(getFooterView(getResources().getString(R.string.look_more_epp_message)));
        // Filters the recent-contact list locally instead of sending a server search. The callback
        // arrives later, which is why the section is cleared again inside it.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // A null list returns early and leaves the section in its cleared state, without
                // touching the adapter or the panels.
                if (result == null) {
                    return;
                }
                eppMessageList.clear();
                showEppMessageList.clear();
                lvEppMessage.removeHeaderView(getHeaderView(getResources().getString(R.string.eppmessage)));
                lvEppMessage.removeFooterView(getFooterView(getResources().getString(R.string.look_more_epp_message)));
                for (int i = 0; i < result.size(); i++) {
                    // Only one-to-one sessions are considered. The user's name must contain the
                    // keyword, ignoring case, or the pinyin of the lowercased name must contain
                    // it.
                    if (result.get(i).getSessionType() == SessionTypeEnum.P2P) {
                        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(result.get(i).getContactId());
                        if (null != info && (info.getName().toLowerCase().contains(keyword.toLowerCase()) || PinyinIndexer.getInstance().toPinyin(info.getName().toLowerCase()).contains(keyword.toLowerCase()))) {
                            Map<String, Object> map = info.getExtensionMap();
                            if (map != null) {
                                // The user is also kept only when the extension map has a "type"
                                // entry equal to 2.
                                if (map.containsKey("type") && (int) map.get("type") == 2) {
                                    ContractsItem contractsItem = new ContractsItem();
                                    contractsItem.setAvatar(info.getAvatar());
                                    contractsItem.setName_cn(info.getName());
                                    contractsItem.setAccid(info.getAccount());
                                    contractsItem.setObj_type(2);
                                    eppMessageList.add(contractsItem);
                                    // The slice takes the first three matches in recent-contact
                                    // order, while eppMessageList keeps every match for the "more"
                                    // screen.
                                    if (showEppMessageList.size() < 3) {
                                        showEppMessageList.add(contractsItem);
                                    }
                                }
                            }
                        }

                    }
                }
                // 界面显示
                if (eppMessageList.size() > 0) {
                    // The adapter is notified right after the header is added; the footer is
                    // attached from four matches on.
                    setVisibility(NORMAL);
                    lvEppMessage.addHeaderView(getHeaderView(getResources().getString(R.string.eppmessage)));
                    mEppMessageAdapter.notifyDataSetChanged();
                    if (eppMessageList.size() < 4) {
                        lvEppMessage.removeFooterView(getFooterView(getResources().getString(R.string.look_more_epp_message)));
                    } else {
                        lvEppMessage.addFooterView(getFooterView(getResources().getString(R.string.look_more_epp_message)));
                    }
                } else {
                    setVisibility(NODATA);
                    lvEppMessage.removeHeaderView(getHeaderView(getResources().getString(R.string.eppmessage)));
                }
            }
        });
    }

    /**
     * Returns one header per title: a matching cached view is reused, otherwise one is inflated,
     * tagged with the title and cached. Sections depend on this reuse, because removeHeaderView is
     * always given a view fetched here by title and can only detach the same instance that was
     * added. An empty title returns null.
     */
    private View getHeaderView(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (int i = 0; i < headerViews.size(); i++) {
            if (name.equals(headerViews.get(i).getTag())) {
                return headerViews.get(i);
            }
        }
        View v = LayoutInflater.from(this).inflate(R.layout.global_search_header, null);
        TextView tvHeader = (TextView) v.findViewById(R.id.tv_header);
        tvHeader.setText(name);
        v.setTag(name);
        headerViews.add(v);
        return v;
    }

    /**
     * Same caching scheme as getHeaderView, applied to the "look more" footers, so every section
     * can detach its footer by title.
     */
    private View getFooterView(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (int i = 0; i < footerViews.size(); i++) {
            if (name.equals(footerViews.get(i).getTag())) {
                return footerViews.get(i);
            }
        }

        View v = LayoutInflater.from(this).inflate(R.layout.global_search_look_more, null);
        TextView tvLookMore = (TextView) v.findViewById(R.id.tv_look_more);
        tvLookMore.setText(name);
        v.setTag(name);
        footerViews.add(v);
        return v;
    }
}
