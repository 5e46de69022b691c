/*
 * Runs a search screen for forwarding a shared message: each change of the search text queries
 * contacts over the network, optionally departments over the network and groups through a local
 * background task. Each source fills its own list with at most three rows under a header, plus a
 * "look more" footer when more than three results exist. Replies are applied only if the search
 * text is unchanged since the request. Tapping a row either confirms and sends at once, in share
 * states 4 and 5, or toggles that row in the shared selection. Checking a department adds all its
 * users and its descendant departments to the selection.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.FullListView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.adapter.ContractersAdapter;
import app.lorvoza.com.saas.module_contact.adapter.DepartmentAdapter;
import app.lorvoza.com.saas.module_contact.adapter.GetDataListener;
import app.lorvoza.com.saas.module_contact.adapter.TeamForChoseAdapter;
import app.lorvoza.com.saas.module_contact.entity.ContractsBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentFamilyBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsData;
import app.lorvoza.com.saas.module_contact.module_service.ImSearchTask;
import app.lorvoza.com.saas.module_contact.requests.GetDepartmentAllUser;
import app.lorvoza.com.saas.module_contact.requests.GetDepartmentFamily;
import app.lorvoza.com.saas.module_contact.requests.GetDepartments;
import app.lorvoza.com.saas.module_contact.requests.GetSearchContract;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.SendMessageUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.demo.contact.core.model.ContactDataTask;
import com.netease.nim.demo.contact.core.query.TextQuery;
import com.netease.nim.demo.main.activity.DepartmentActivity;
import com.netease.nim.demo.main.entity.SearchDepartmentBean;
import com.netease.nim.demo.main.entity.SearchDepartmentItem;
import com.netease.nim.demo.main.helper.OnGroupDataReady;
import com.netease.nim.demo.provider.ContactDataProvider;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ButtonClickListener;
import unnamed.BeanResultObserver;
import unnamed.DialogUtil;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.ToastUtils;

/**
 * Implements OnGroupDataReady so the local group search task can hand its results back through
 * onDataReady.
 */
public class IMSearchContractForBelleActivity extends TransmitBaseActivity implements OnGroupDataReady {

    @BindView(R.id.et_search)
    EditText mEdittext;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.btn_clickload)
    Button mBtnRefresh;
    @BindView(R.id.ll_nonet)
    LinearLayout mNoNet;
    @BindView(R.id.ll_nodata)
    LinearLayout mNodata;
    @BindView(R.id.lv_contracts)
    FullListView mContractsListView;
    @BindView(R.id.lv_department)
    FullListView mDepartmentListView;
    @BindView(R.id.lv_group)
    FullListView mGroupListView;
    /**
     * Adapters are built once in initView over the list fields below, so those lists are cleared
     * and refilled in place rather than replaced.
     */
    private ContractersAdapter mAdapter;
    private DepartmentAdapter mDepartmentAdapter;
    private TeamForChoseAdapter mGroupAdapter;
    /**
     * The three visible contact rows; mAllData holds every contact result for the "look more"
     * screen.
     */
    private List<ContractsItem> mData = new ArrayList<>();
    private ArrayList<ContractsItem> mAllData = new ArrayList<>();
    /**
     * Visible department rows, capped at three like mData, with mAllDepartments holding the full
     * result.
     */
    private List<SearchDepartmentItem> mDepartments = new ArrayList<>();
    private List<SearchDepartmentItem> mAllDepartments = new ArrayList<>();
    /**
     * Visible group rows from the local search, capped at three, with mAllGroupData holding every
     * match.
     */
    private List<ContractsItem> mGroupData = new ArrayList<>();
    private ArrayList<ContractsItem> mAllGroupData = new ArrayList<>();
    public IMMessage imMessage = TransmitShareData.getImMessage();
    private ContactDataProvider dataProvider = new ContactDataProvider(2);
    /**
     * Every started group search task is kept here so a new search can cancel the ones still
     * pending.
     */
    private final List<ImSearchTask> tasks = new ArrayList<>();
    /**
     * View states for setVisibility: empty result, network failure, or showing the lists.
     */
    private static final int NODATA = 0;
    private static final int NONET = 1;
    private static final int NORMAL = 2;
    /**
     * Intent extra keys read back in initView; both default to false when the extra is missing.
     */
    private static final String WITH_DEPARTMENT = "with_department";
    private static final String WITH_GROUP = "with_group";
    private boolean withDepartment;
    private boolean withGroup;
    private int pageIndex = 1;
    private long searchContractID;
    private long departmentsID;
    private long departmentFamilyID;
    private long departmentAllUserID;
    /**
     * Caches of header and footer views, one per title string, so that a later remove call gets
     * the same view instance that was added.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    /**
     * Launches this screen; the two flags decide whether department and group searches run
     * alongside the contact search.
     */
    public static void start(Activity activity, boolean withDepartment, boolean withGroup) {
        Intent intent = new Intent();
        intent.setClass(activity, IMSearchContractForBelleActivity.class);
        intent.putExtra(WITH_DEPARTMENT, withDepartment);
        intent.putExtra(WITH_GROUP, withGroup);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_search_contract;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initImmersionBar() {
        // White status bar with dark icons, and the window resizes for the soft keyboard so the
        // results stay above it.
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    /**
     * Reads the launch flags, wires the search box, buttons and three lists, then refreshes the
     * selection grid; the flags must be read here before search can run.
     */
    protected void initView() {
        withDepartment = getIntent().getBooleanExtra(WITH_DEPARTMENT, false);
        withGroup = getIntent().getBooleanExtra(WITH_GROUP, false);
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit, including clearing the box, starts a fresh search with the full current
            // text.
            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The retry button on the no-network panel reruns the same search.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mAdapter = new ContractersAdapter(this, mData);
        mGroupAdapter = new TeamForChoseAdapter(this, mGroupData);
        mDepartmentAdapter = new DepartmentAdapter(this, mDepartments);
        // When a department row's checkbox asks for data, all of that department's users are
        // fetched, capped by the group size limit, and applied in onGetDepartmentAllUser.
        mDepartmentAdapter.setGetDataListener(new GetDataListener() {
            @Override
            public void getData(final int departmentId, final String name, final CheckBox checkBox) {
                RequestExecutor.request(IMSearchContractForBelleActivity.this, GetDepartmentAllUser.createRequest(departmentId, SpUtils.getGroupMaxSize()), new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        onGetDepartmentAllUser(baseBean, departmentId, name, checkBox);
                    }
                });
            }
        });
        mContractsListView.setAdapter(mAdapter);
        mDepartmentListView.setAdapter(mDepartmentAdapter);
        mGroupListView.setAdapter(mGroupAdapter);
        mContractsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Contacts" header view, so it is ignored.
                if (position < 1) {
                    return;
                }
                // States 4 and 5 send to a single target after a confirmation; other states build
                // a multi-selection with checkboxes.
                if (TransmitShareData.getState() == 5 || TransmitShareData.getState() == 4) {
                    // Only three data rows follow the header, so position 4 or above can only be
                    // the "look more" footer, which opens the full result list.
                    if (position >= 4) {
                        MoreContractsForChoseActivity.start(IMSearchContractForBelleActivity.this, mAllData, mEdittext.getText().toString(), TransmitShareData.P2P);
                    } else {
                        // Rows sit one below the header: tapping position 2 gives mData index 1.
                        final int finalI = position - 1;
                        // The tapped row's item is kept, as the list is refilled by search replies
                        // that may arrive while the dialog is open.
                        final ContractsItem tapped = mData.get(finalI);
                        DialogUtil.showDialog(IMSearchContractForBelleActivity.this,getString(R.string.sure_send_this_one), new ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                                DialogUtil.dismiss();
                            }

                            @Override
                            public void OnRightButtonClicked() {
                                // Confirming adds the contact to the shared selection, sends the
                                // message, closes the tracked activities, and then opens a P2P or
                                // team chat according to the item's object type.
                                TransmitShareData.addSelected(tapped);
                                SendMessageUtil.send(getString(R.string.file_share));
                                PartActivityManager.getAppManager().finishAllActivity();
                                if (TransmitShareData.P2P == tapped.getObj_type()) {
                                    SessionHelper.startP2PSession(IMSearchContractForBelleActivity.this, tapped.getAccid());
                                } else if (TransmitShareData.TEAM == tapped.getObj_type()) {
                                    SessionHelper.startTeamSession(IMSearchContractForBelleActivity.this, tapped.getAccid());
                                }

                            }
                        });

                    }
                } else {
                    if (position >= 4) {
                        MoreContractsForChoseActivity.start(IMSearchContractForBelleActivity.this, mAllData, mEdittext.getText().toString(), TransmitShareData.P2P);
                    } else {
                        final int finalI = position - 1;
                        // The row's own checkbox is flipped only if enabled; disabled rows cannot
                        // be selected or unselected here.
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                        if (checkBox.isEnabled()) {
                            checkBox.setChecked(!checkBox.isChecked());
                            // A fresh selection item is built from the row's account, name and
                            // avatar, typed as P2P.
                            ContractsItem item = TransmitShareData.getContractItem(mData.get(finalI).getAccid(), mData.get(finalI)
                                    .getName_cn(), mData.get(finalI).getAvatar(), TransmitShareData.P2P);
                            if (checkBox.isChecked()) {
                                // The checkbox is reset to whatever addItem returns, so an add
                                // that is refused leaves the row unchecked.
                                checkBox.setChecked(selectedContractersAdapter.addItem(item));
                            } else {
                                selectedContractersAdapter.removeItem(item);
                            }
                        }
                    }
                }

            }
        });
        // Department rows use the same layout: header at 0, three rows, then the footer, which
        // opens the full department list.
        mDepartmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 1) {
                    return;
                }
                if (position >= 4) {
                    DepartmentListActivity.start(IMSearchContractForBelleActivity.this, mEdittext.getText().toString(), mAllDepartments);
                } else {
                    // A department row opens that department's page with its id, parent id and
                    // name.
                    final int finalI = position - 1;
                    DepartmentActivity.start(IMSearchContractForBelleActivity.this,mDepartments.get(finalI).getDepartment_id(),
                            mDepartments.get(finalI).getParent_id(),mDepartments.get(finalI).getDepartment());
                }

            }

        });

        // Group rows follow the contact row rules, but the items are typed TEAM and the full list
        // comes from mAllGroupData.
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 1) {
                    return;
                }
                if (TransmitShareData.getState() == 5 || TransmitShareData.getState() == 4) {
                    if (position >= 4) {
                        MoreContractsForChoseActivity.start(IMSearchContractForBelleActivity.this, mAllGroupData, mEdittext.getText().toString(), TransmitShareData.TEAM);
                    } else {
                        final int finalI = position - 1;
                        // The tapped group is captured before the dialog opens, so a refill of
                        // mGroupData by a later search does not change the target.
                        final ContractsItem tapped = mGroupData.get(finalI);
                        DialogUtil.showDialog(IMSearchContractForBelleActivity.this,"确认分享给该用户？", new ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                                DialogUtil.dismiss();
                            }

                            @Override
                            public void OnRightButtonClicked() {
                                // Unlike the contact path, a new TEAM item is built, so the
                                // team-session branch is the one that runs.
                                ContractsItem item = TransmitShareData.getContractItem(tapped.getAccid(), tapped
                                        .getName_cn(), tapped.getAvatar(), TransmitShareData.TEAM);
                                TransmitShareData.addSelected(item);
                                SendMessageUtil.send("文件分享");
                                PartActivityManager.getAppManager().finishAllActivity();
                                if (TransmitShareData.P2P == item.getObj_type()) {
                                    SessionHelper.startP2PSession(IMSearchContractForBelleActivity.this, item.getAccid());
                                } else if (TransmitShareData.TEAM == item.getObj_type()) {
                                    SessionHelper.startTeamSession(IMSearchContractForBelleActivity.this, item.getAccid());
                                }

                            }
                        });
                    }
                } else {
                    if (position >= 4) {
                        MoreContractsForChoseActivity.start(IMSearchContractForBelleActivity.this, mAllGroupData, mEdittext.getText().toString(), TransmitShareData.TEAM);
                    } else {
                        // Multi-select for groups: same toggle and addItem rules as contacts, with
                        // items typed TEAM.
                        final int finalI = position - 1;
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                        if (checkBox.isEnabled()) {
                            checkBox.setChecked(!checkBox.isChecked());
                            ContractsItem item = TransmitShareData.getContractItem(mGroupData.get(finalI).getAccid(), mGroupData.get(finalI)
                                    .getName_cn(), mGroupData.get(finalI).getAvatar(), TransmitShareData.TEAM);
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(selectedContractersAdapter.addItem(item));
                            } else {
                                selectedContractersAdapter.removeItem(item);
                            }
                        }
                    }
                }

            }
        });

        refreshGridView(true);
    }

    /**
     * Starts up to three searches for the current text; each result handler rebuilds only its own
     * list, so the three results may arrive in any order.
     */
    private void search() {
        //获取搜索联系人数据
        final String query = mEdittext.getText().toString();
        RequestExecutor.request(this, GetSearchContract.createRequest(query, pageIndex), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                // The reply is dropped if the text changed meanwhile: typing "ab" then "abc"
                // discards the "ab" reply when it arrives after the second edit.
                if (query.equals(mEdittext.getText().toString())) {
                    onSearchDataReceived(baseBean);
                }
            }
        });
        // The group search runs locally with reset true, so earlier group tasks are cancelled;
        // cancel(false) does not interrupt a task that is already running.
        if (withGroup) {
            startTask(new TextQuery(mEdittext.getText().toString()), true);
        }
        // Departments are searched only when requested and the share state is not 3, 4 or 5.
        if (withDepartment && TransmitShareData.getState() != 3 && TransmitShareData.getState() != 4 && TransmitShareData.getState() != 5) {
            //获取搜索部门数据
            RequestExecutor.request(this, GetDepartments.createRequest(query, pageIndex), new BeanResultObserver() {
                @Override
                public void onNext(BaseBean baseBean) {
                    if (query.equals(mEdittext.getText().toString())) {
                        onDepartmentGet(baseBean);
                    }
                }
            });
        }

    }

    /**
     * Queues a background contact-data query whose results come back through onDataReady on this
     * activity.
     */
    private void startTask(TextQuery query, boolean reset) {
        if (reset) {
            for (ImSearchTask task : tasks) {
                task.cancel(false);
            }
        }
        ImSearchTask task = new ImSearchTask(new ContactDataTask(query, dataProvider, null), this);
        tasks.add(task);
        task.execute();
    }

    /**
     * NODATA hides the lists only when all three sources are empty, so an empty reply from one
     * source does not hide results from another; NONET and NORMAL apply unconditionally.
     */
    private void setVisibility(int state) {
        if (state == NODATA) {
            if (mData.size() <= 0 && mDepartments.size() <= 0 && mGroupData.size() <= 0) {
                mContractsListView.setVisibility(View.GONE);
                mDepartmentListView.setVisibility(View.GONE);
                mGroupListView.setVisibility(View.GONE);
                mNoNet.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        } else if (state == NONET) {
            mContractsListView.setVisibility(View.GONE);
            mDepartmentListView.setVisibility(View.GONE);
            mGroupListView.setVisibility(View.GONE);
            mNoNet.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else if (state == NORMAL) {
            mContractsListView.setVisibility(View.VISIBLE);
            mDepartmentListView.setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.VISIBLE);
            mNoNet.setVisibility(View.GONE);
            mNodata.setVisibility(View.GONE);
        }
    }

    /**
     * When an item leaves the selection, the contact rows are redrawn so their checkboxes match.
     */
    @Override
    protected void onRemove() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * After the shared selection changes elsewhere, both the contact list and the selection
     * adapter are redrawn and the grid is refreshed.
     */
    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        mAdapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }


    /**
     * Handles a contact search reply: it clears both lists and detaches the header and footer
     * before anything else, so a reply with any result code starts from an empty list without
     * duplicates.
     */
    private void onSearchDataReceived(BaseBean bean) {
        mData.clear();
        mAllData.clear();
        mContractsListView.removeHeaderView(getHeaderView(getString(R.string.contact)));
        mContractsListView.removeFooterView(getFooterView(getString(R.string.look_more_contracts)));
        switch (bean.getResultCode()) {
            case 200:
                ContractsBean result = (ContractsBean) bean;
                // A null or empty result sets NODATA, which clears the screen only if departments
                // and groups are empty too.
                if (result != null && result.getResult() != null && result.getResult().size() > 0) {
                    setVisibility(NORMAL);
                    // Only the first three results are shown; for five results mData holds three,
                    // mAllData five, and the footer is attached.
                    for (int i = 0; i < result.getResult().size(); i++) {
                        if (i < 3) {
                            mData.add(result.getResult().get(i));
                        }
                    }
                    mAllData.addAll(result.getResult());
                } else {
                    setVisibility(NODATA);
                }
                if (mData.size() > 0) {
                    mContractsListView.addHeaderView(getHeaderView(getString(R.string.contact)));
                } else {
                    mContractsListView.removeHeaderView(getHeaderView(getString(R.string.contact)));
                }
                // The footer is needed only when results exceed the three shown rows, for example
                // four results or more.
                if (mAllData.size() > 3) {
                    mContractsListView.addFooterView(getFooterView(getString(R.string.look_more_contracts)));
                } else {
                    mContractsListView.removeFooterView(getFooterView(getString(R.string.look_more_contracts)));
                }
                mAdapter.refreshData(mData);
                break;
            // Code 400 is treated as no results and 600 as no network; any other non-200 code
            // shows the server's error message and leaves the visible state as it was.
            case 400:
                setVisibility(NODATA);
                break;
            case 600:
                setVisibility(NONET);
                break;
            default:
                ToastUtils.show2(bean.getErrorMsg());
        }
    }

    /**
     * Same flow as onSearchDataReceived, but the rows sit one level deeper in the result, under
     * getResult().getData().
     */
    private void onDepartmentGet(BaseBean result) {
        mDepartments.clear();
        mAllDepartments.clear();
        mDepartmentListView.removeHeaderView(getHeaderView(getString(R.string.department)));
        mDepartmentListView.removeFooterView(getFooterView(getString(R.string.look_more_department)));
        switch (result.getResultCode()) {
            case 200:
                SearchDepartmentBean data = (SearchDepartmentBean) result;
                // Every level of the nested result is null-checked before the size test.
                if (data != null && data.getResult() != null && data.getResult().getData() != null && data.getResult().getData().size() > 0) {
                    setVisibility(NORMAL);
                    for (int i = 0; i < data.getResult().getData().size(); i++) {
                        if (i < 3) {
                            mDepartments.add(data.getResult().getData().get(i));
                        }
                    }
                    mAllDepartments.addAll(data.getResult().getData());
                } else {
                    setVisibility(NODATA);
                }
                if (mDepartments.size() > 0) {
                    mDepartmentListView.addHeaderView(getHeaderView(getString(R.string.department)));
                } else {
                    mDepartmentListView.removeHeaderView(getHeaderView(getString(R.string.department)));
                }
                if (mAllDepartments.size() > 3) {
                    mDepartmentListView.addFooterView(getFooterView(getString(R.string.look_more_department)));
                } else {
                    mDepartmentListView.removeFooterView(getFooterView(getString(R.string.look_more_department)));
                }
                mDepartmentAdapter.notifyDataSetChanged();
                break;
            case 400:
                setVisibility(NODATA);
                break;
            case 600:
                setVisibility(NONET);
                break;
            default:
                ToastUtils.show2(result.getErrorMsg());
        }
    }

    /**
     * Applies a department checkbox change: a non-200 reply flips the checkbox back and stops;
     * otherwise the department's family is requested and each listed user is added to or removed
     * from the selection.
     */
    private void onGetDepartmentAllUser(BaseBean result, final int departmentId, String name, final CheckBox checkBox) {
        if (result.getResultCode() != 200) {
            checkBox.setChecked(!checkBox.isChecked());
            ToastUtils.show2(result.getErrorMsg());
            return;
        }
        // The add-or-remove flag for the family step is read from the checkbox when that second
        // reply arrives, not now, so a toggle in between changes what is applied.
        RequestExecutor.request(IMSearchContractForBelleActivity.this, GetDepartmentFamily.createRequest(departmentId), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                onGetDepartmentFamily(baseBean, checkBox.isChecked());
            }
        });
        final DepartmentsAllContractsBean data = (DepartmentsAllContractsBean) result;
        // Checked means add the department and each of its users as P2P items; unchecked removes
        // the same set.
        if (checkBox.isChecked()) {
            TransmitShareData.addSelectedDepartment(departmentId, name);
            if (data != null && data.getResult() != null && data.getResult().getUser_list() != null && data.getResult().getUser_list().size() > 0) {
                for (int i = 0; i < data.getResult().getUser_list().size(); i++) {
                    DepartmentsAllContractsData data1 = data.getResult().getUser_list().get(i);
                    ContractsItem item = TransmitShareData.getContractItem(data1.getAccid(), data1.getName_cn(), data1.getAvatar(), TransmitShareData.P2P);
                    selectedContractersAdapter.addItem(item);
                }
            }

        } else {
            TransmitShareData.removeSelectedDepartment(departmentId);
            if (data != null && data.getResult() != null && data.getResult().getUser_list() != null && data.getResult().getUser_list().size() > 0) {
                for (int i = 0; i < data.getResult().getUser_list().size(); i++) {
                    DepartmentsAllContractsData data1 = data.getResult().getUser_list().get(i);
                    ContractsItem item = TransmitShareData.getContractItem(data1.getAccid(), data1.getName_cn(), data1.getAvatar(), TransmitShareData.P2P);
                    selectedContractersAdapter.removeItem(item);
                }

            }
        }
    }

    /**
     * Applies the department family to the selected departments; a non-200 reply only shows the
     * error message.
     */
    private void onGetDepartmentFamily(BaseBean result, boolean isAdd) {
        if (result.getResultCode() != 200) {
            ToastUtils.show2(result.getErrorMsg());
            return;
        }
        DepartmentFamilyBean bean = (DepartmentFamilyBean) result;
        final int ancesters[] = bean.getResult().getAncester();
        final int descendants[] = bean.getResult().getDescendant();
        // Adding marks every descendant department as selected, with an empty name because only
        // ids are known here.
        if (isAdd) {
            for (int i = 0; i < descendants.length; i++) {
                TransmitShareData.addSelectedDepartment(descendants[i], "");
            }

        } else {

            // Removing clears every descendant and every ancestor, so no ancestor stays recorded
            // as selected while a department under it is not.
            for (int i = 0; i < descendants.length; i++) {
                TransmitShareData.removeSelectedDepartment(descendants[i]);
            }
            for (int i = 0; i < ancesters.length; i++) {
                TransmitShareData.removeSelectedDepartment(ancesters[i]);
            }
        }
    }


    /**
     * Returns the cached header for a title, inflating and caching one the first time; an empty
     * title returns null.
     */
    private View getHeaderView(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Views are matched by the tag set at creation, which is the title string itself.
        for (int i = 0; i < headerViews.size(); i++) {
            if (key.equals(headerViews.get(i).getTag())) {
                return headerViews.get(i);
            }
        }
        View headerView = LayoutInflater.from(this).inflate(R.layout.global_search_header, null);
        ((TextView) headerView.findViewById(R.id.tv_header)).setText(key);
        headerView.setTag(key);
        headerViews.add(headerView);
        return headerView;
    }

    /**
     * Same caching as getHeaderView, but for "look more" footers, with its own list and layout.
     */
    private View getFooterView(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (int i = 0; i < footerViews.size(); i++) {
            if (key.equals(footerViews.get(i).getTag())) {
                return footerViews.get(i);
            }
        }
        View footerView = LayoutInflater.from(this).inflate(R.layout.global_search_look_more, null);
        ((TextView) footerView.findViewById(R.id.tv_look_more)).setText(key);
        footerView.setTag(key);
        footerViews.add(footerView);
        return footerView;
    }

    /**
     * Receives the group search results and rebuilds the group list with the same three-row,
     * header and footer rules as the network handlers.
     */
    @Override
    public void onDataReady(List<ContractsItem> groups) {
        mGroupData.clear();
        mAllGroupData.clear();
        // Null and empty results are treated alike and set NODATA.
        if (groups != null && groups.size() > 0) {
            setVisibility(NORMAL);
            for (int i = 0; i < groups.size(); i++) {
                if (i < 3) {
                    mGroupData.add(groups.get(i));
                }
            }
            mAllGroupData.addAll(groups);
        } else {
            setVisibility(NODATA);
        }
        // As in the network handlers, the header and footer are removed first so they are never
        // added twice.
        mGroupListView.removeHeaderView(getHeaderView(getString(R.string.group)));
        mGroupListView.removeFooterView(getFooterView(getString(R.string.look_more_group)));
        if (mGroupData.size() > 0) {
            mGroupListView.addHeaderView(getHeaderView(getString(R.string.group)));
        } else {
            mGroupListView.removeHeaderView(getHeaderView(getString(R.string.group)));
        }
        // More than three matches, such as four, attaches the "look more" footer that opens
        // mAllGroupData.
        if (mAllGroupData.size() > 3) {
            mGroupListView.addFooterView(getFooterView(getString(R.string.look_more_group)));
        } else {
            mGroupListView.removeFooterView(getFooterView(getString(R.string.look_more_group)));
        }
        mGroupAdapter.notifyDataSetChanged();
    }

}
