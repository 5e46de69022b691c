/*
 * Loads the full contact list from the server, splits it into people and departments, sorts the
 * people by pinyin on a background task, and shows the sorted people followed by the departments
 * in one list with a letter sidebar. Tapping a person either confirms and sends the shared content
 * straight away, or toggles that person in the selected-receivers adapter inherited from the base
 * activity. Tapping a department opens a department member screen. A department check box in the
 * adapter triggers a request for all of that department's users and then a family request, which
 * add or remove members and related department ids in TransmitShareData. mContracts is shared by
 * the click handler, the sort task and the adapter, and is refilled in place on each load.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.LetterView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.R2;
import app.lorvoza.com.saas.module_contact.adapter.ChoseContractsAdapter;
import app.lorvoza.com.saas.module_contact.adapter.GetDataListener;
import app.lorvoza.com.saas.module_contact.entity.ContractsForBelleBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentFamilyBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsData;
import app.lorvoza.com.saas.module_contact.requests.GetAllContracts;
import app.lorvoza.com.saas.module_contact.requests.GetDepartmentAllUser;
import app.lorvoza.com.saas.module_contact.requests.GetDepartmentFamily;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.SendMessageUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.ButtonClickListener;
import unnamed.DialogUtil;
import unnamed.PinyinIndexer;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.ToastUtils;

/**
 * Contact chooser used while transmitting shared content: lists people and departments
 * and lets the user pick the receivers.
 */
public class AddressListForChooseForBelleActivity extends TransmitBaseActivity {

    /**
     * Intent extra key; start() stores its requestCode under it.
     */
    public static String WITH_HELPER = "with_helper";


    @BindView(R2.id.titlebar)
    TitleBarView mTitleBarView;
    @BindView(R2.id.ll_nodata)
    LinearLayout mllNoData;
    @BindView(R2.id.ll_nonet)
    LinearLayout mllNoNet;
    @BindView(R2.id.lv_linkman)
    ListView mListView;
    @BindView(R2.id.swipe_ly)
    SwipeRefreshLayout mSwipRefreshLayout;
    @BindView(R2.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R2.id.letterview)
    LetterView mLetterView;
    @BindView(R2.id.tv_char)
    TextView mTvChar;
    @BindView(R2.id.btn_clickload)
    Button mBtnRefresh;
    private ChoseContractsAdapter mAdapter;
    /**
     * View modes accepted by setVisibility.
     */
    private static final int NODATA = 0;
    private static final int NONET = 1;
    private static final int NORMAL = 2;
    /**
     * obj_type values that mark a row as a department or as a person.
     */
    private final int GROUP = 1;
    private final int MAN = 2;
    /**
     * Rows exactly as displayed, indexed by list position in the click handler and handed to the
     * adapter; after a sort it holds people first, then departments.
     */
    private List<ContractsItem> mContracts = new ArrayList<ContractsItem>();
    /**
     * Sorted people from the last load; rebuilt in PinYinAsyncTask.onPostExecute.
     */
    private List<ContractsItem> mContracts_man = new ArrayList<ContractsItem>();
    /**
     * Department rows from the last load; rebuilt in divideData.
     */
    private List<ContractsItem> mContracts_group = new ArrayList<ContractsItem>();


    /**
     * Read from TransmitShareData when the activity instance is constructed.
     */
    private IMMessage imMessage = TransmitShareData.getImMessage();

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list_for_choose;
    }

    /**
     * The request code travels only as an intent extra; the screen is started with startActivity,
     * so no result comes back through onActivityResult.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(WITH_HELPER, requestCode);
        intent.setClass(context, AddressListForChooseForBelleActivity.class);
        context.startActivity(intent);
    }

    /**
     * initView runs before initData so the refresh spinner, list listeners and layouts exist when
     * the asynchronous response arrives.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    /**
     * White status bar with dark icons; keyboard handling resizes the window so the list stays
     * visible above the soft keyboard.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void initView() {
        mTitleBarView.setBackIcon(R.drawable.back);
        mTitleBarView.setTitleBarText(R.string.chose_contracter);
        mTitleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });

        // The retry button on the no-network layout re-runs the full load.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mSwipRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        // Pull-to-refresh also reloads everything; the spinner is stopped in onChoseContractsGet.
        mSwipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Guards the position against the list having been refilled with fewer rows.
                if (mContracts != null && mContracts.size() > position) {
                    // in states 4 and 5 a single contact is sent right after confirmation
                    if ((TransmitShareData.getState() == 5) || (TransmitShareData.getState() == 4)) {
                        if (mContracts.get(position).getObj_type() == MAN) {
                            DialogUtil.showConfirmDialog(AddressListForChooseForBelleActivity.this, getString(R.string.sure_send_this_one), new ButtonClickListener() {
                                @Override
                                public void OnLeftButtonClicked() {
                                    DialogUtil.dismissDialog();
                                }

                                @Override
                                public void OnRightButtonClicked() {
                                    // The item is built with type P2P, so the check below always
                                    // takes the one-to-one session branch for it.
                                    ContractsItem contractItem = TransmitShareData.getContractItem(mContracts.get(position).getAccid(), mContracts.get(position).getName_cn(), mContracts.get(position).getAvatar(), TransmitShareData.P2P);
                                    TransmitShareData.addSelected(contractItem);
                                    SendMessageUtil.send(getString(R.string.file_share));
                                    // The tracked transmit screens are closed before the chat
                                    // session opens, so the chat is left on top.
                                    PartActivityManager.getAppManager().finishAllActivity();
                                    if (TransmitShareData.P2P == contractItem.getObj_type()) {
                                        SessionHelper.startP2PSession(AddressListForChooseForBelleActivity.this, contractItem.getAccid());
                                    } else if (TransmitShareData.TEAM == contractItem.getObj_type()) {
                                        SessionHelper.startTeamSession(AddressListForChooseForBelleActivity.this, contractItem.getAccid());
                                    }
                                }
                            });
                        } else if (mContracts.get(position).getObj_type() == GROUP) {
                            LinkManForChoseForBelleActivity.start(AddressListForChooseForBelleActivity.this, mContracts.get(position).getDepartment_id(),
                                    mContracts.get(position).getDepartment(), mContracts.get(position).getUser_count());
                        }
                    } else {
                        if (mContracts.get(position).getObj_type() == MAN) {
                            // A disabled check box means the row cannot be picked, so the tap is
                            // ignored.
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                            if (checkBox.isEnabled()) {
                                checkBox.setChecked(!checkBox.isChecked());
                                ContractsItem contractItem = TransmitShareData.getContractItem(mContracts.get(position).getAccid(), mContracts.get(position).getName_cn(), mContracts.get(position).getAvatar(), TransmitShareData.P2P);
                                if (checkBox.isChecked()) {
                                    // addItem can refuse the contact; the box is then unchecked
                                    // again so the row matches the selection.
                                    boolean result = selectedContractersAdapter.addItem(contractItem);
                                    if (!result) {
                                        checkBox.setChecked(false);
                                    }
                                } else {
                                    selectedContractersAdapter.removeItem(contractItem);
                                }
                            }
                        } else if (mContracts.get(position).getObj_type() == GROUP) {
                            // Outside the send-now states, department rows still only open the
                            // member screen; selecting a whole department goes through its check
                            // box and the adapter callback.
                            LinkManForChoseForBelleActivity.start(AddressListForChooseForBelleActivity.this, mContracts.get(position).getDepartment_id(),
                                    mContracts.get(position).getDepartment(), mContracts.get(position).getUser_count());
                        }
                    }
                }
            }
        });

        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchContractForBelleActivity.start(AddressListForChooseForBelleActivity.this, true, false);
            }
        });

        // Refreshes the inherited selected-receivers grid on first show.
        refreshGridView(true);

        mLetterView.setTextView(mTvChar);
        // The first character of the touched letter is mapped to a list position by the adapter;
        // -1 means no row starts with that letter, so the list does not scroll.
        mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (mAdapter != null) {
                    if (!TextUtils.isEmpty(s)) {
                        int select = mAdapter.getPositionForSelection(s.charAt(0));
                        if (select != -1 && mListView != null) {
                            mListView.setSelection(select);
                        }
                    }

                }
            }
        });
    }

    /**
     * Asynchronous load of all contacts; the result is handled in onChoseContractsGet. Called on
     * create, on retry and on pull-to-refresh.
     */
    private void initData() {
        RequestExecutor.execute(this, GetAllContracts.createRequest(),
                new BeanResultObserver() {

                    @Override
                    public void onNext(BaseBean baseBean) {
                        onChoseContractsGet(baseBean);
                    }
                });
    }

    /**
     * The spinner is stopped for every result code, success or failure.
     */
    private void onChoseContractsGet(BaseBean baseBean) {
        if (mSwipRefreshLayout != null) {
            mSwipRefreshLayout.setRefreshing(false);
        }

        switch (baseBean.getResultCode()) {
            // On success a non-empty list replaces mContracts; an empty one switches to the
            // no-data layout.
            case 200:
                ContractsForBelleBean contractsBean = (ContractsForBelleBean) baseBean;
                List<ContractsItem> contracts = contractsBean.getResult().getData();
                if (contracts != null && contracts.size() > 0) {
                    setVisibility(NORMAL);
                    mContracts.clear();
                    mContracts.addAll(contracts);
                } else {
                    setVisibility(NODATA);
                }

                // Splitting and sorting run in both success branches; the list is only redrawn
                // once the background sort finishes.
                divideData();
                break;
            // 400 and 600 are treated as network failures and show the retry layout; any other
            // code only shows a toast and leaves the layout as it was.
            case 400:
            case 600:
                ToastUtils.show2(baseBean.getErrorMsg());
                setVisibility(NONET);
                break;
            default:
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
        }
    }

    /**
     * Handles the member list of a department whose check box was toggled. On success the
     * department id is added to or removed from TransmitShareData and each member is added to or
     * removed from the selected adapter as a P2P contact, depending on the box's state when the
     * response arrives. On failure the box is flipped back and the error is shown.
     */
    private void onGetDepartmentAllUser(BaseBean baseBean, int departmant_id, String departmant_name, CheckBox checkBox) {
        switch (baseBean.getResultCode()) {
            case 200:
                // The family request is sent first but answered later; it reads the check box
                // again at that time.
                RequestExecutor.execute(this, GetDepartmentFamily.createRequest(departmant_id),
                        new BeanResultObserver() {

                            @Override
                            public void onNext(BaseBean baseBean) {
                                onGetDepartmentFamily(baseBean, checkBox.isChecked());
                            }
                        });
                DepartmentsAllContractsBean bean = (DepartmentsAllContractsBean) baseBean;
                if (checkBox.isChecked()) {//选中
                    TransmitShareData.addSelectedDepartment(departmant_id, departmant_name);
                    if (bean != null && bean.getResult() != null && bean.getResult().getUser_list() != null
                            && bean.getResult().getUser_list().size() > 0) {
                        for (int i = 0; i < bean.getResult().getUser_list().size(); i++) {
                            DepartmentsAllContractsData data = bean.getResult().getUser_list().get(i);
                            // addItem's result is ignored here, so members the adapter refuses are
                            // skipped silently.
                            selectedContractersAdapter.addItem(TransmitShareData.getContractItem(data.getAccid(), data.getName_cn(), data.getAvatar(), TransmitShareData.P2P));
                        }
                    }

                } else {
                    TransmitShareData.removeSelectedDepartment(departmant_id);
                    if (bean != null && bean.getResult() != null && bean.getResult().getUser_list() != null
                            && bean.getResult().getUser_list().size() > 0) {
                        for (int i = 0; i < bean.getResult().getUser_list().size(); i++) {
                            DepartmentsAllContractsData data = bean.getResult().getUser_list().get(i);
                            selectedContractersAdapter.removeItem(TransmitShareData.getContractItem(data.getAccid(), data.getName_cn(), data.getAvatar(), TransmitShareData.P2P));
                        }
                    }

                }
                break;
            default:
                // Reverses the toggle so the box matches the unchanged selection.
                checkBox.setChecked(!checkBox.isChecked());
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
        }
    }

    /**
     * Updates related departments after a department toggle. Example: with ancester [1] and
     * descendant [7, 8], checking adds 7 and 8 with empty names; unchecking removes 7, 8 and 1.
     * The toggled department itself is handled in onGetDepartmentAllUser.
     */
    private void onGetDepartmentFamily(BaseBean baseBean, boolean isChecked) {
        switch (baseBean.getResultCode()) {
            case 200:
                DepartmentFamilyBean bean = (DepartmentFamilyBean) baseBean;
                int[] ancester = bean.getResult().getAncester();
                int[] descendant = bean.getResult().getDescendant();
                if (isChecked) {
                    for (int t : descendant) {
                        TransmitShareData.addSelectedDepartment(t, "");
                    }
                } else {
                    for (int t : descendant) {
                        TransmitShareData.removeSelectedDepartment(t);
                    }
                    for (int t : ancester) {
                        TransmitShareData.removeSelectedDepartment(t);
                    }
                }
                break;
            default:
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
        }
    }

    /**
     * Departments go into mContracts_group and people into a new list; rows of any other obj_type
     * are dropped. Example: [dept A, person B, person C] gives groups [A] and people [B, C].
     * mContracts itself is rebuilt only in onPostExecute after the sort.
     */
    private void divideData() {
        int size = mContracts.size();
        List<ContractsItem> man = new ArrayList<>();
        mContracts_group.clear();
        for (int i = 0; i < size; i++) {
            if (mContracts.get(i).getObj_type() == GROUP) {
                mContracts_group.add(mContracts.get(i));
            } else if (mContracts.get(i).getObj_type() == MAN) {
                man.add(mContracts.get(i));
            }
        }

        new PinYinAsyncTask().execute(man);
    }

    /**
     * The search bar is shown only in NORMAL mode; any other mode value leaves every view
     * unchanged.
     */
    private void setVisibility(int mode) {
        if (mode == NORMAL) {
            mSwipRefreshLayout.setVisibility(View.VISIBLE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.GONE);
            mllSearch.setVisibility(View.VISIBLE);
        } else if (mode == NODATA) {
            mSwipRefreshLayout.setVisibility(View.GONE);
            mllNoData.setVisibility(View.VISIBLE);
            mllNoNet.setVisibility(View.GONE);
            mllSearch.setVisibility(View.GONE);
        } else if (mode == NONET) {
            mSwipRefreshLayout.setVisibility(View.GONE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.VISIBLE);
            mllSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Closing from the base activity behaves like the back key.
     */
    @Override
    public void onClose() {
        onBackPressed();
    }

    /**
     * mAdapter is redrawn so row check boxes follow the new selection, then the selected adapter
     * and grid are refreshed.
     */
    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        // mAdapter is null until the first sort finishes, so it is only refreshed once it exists.
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
        this.selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    /**
     * Sorts people with PinyinIndexer off the main thread, then rebuilds the list on the main
     * thread.
     */
    class PinYinAsyncTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {
        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... params) {
            // params[0] is the people list built in divideData.
            return PinyinIndexer.sortContracts(params[0]);
        }

        @Override
        protected void onPostExecute(List<ContractsItem> contractsRegions) {
            super.onPostExecute(contractsRegions);
            mContracts_man.clear();
            mContracts_man.addAll(contractsRegions);

            // Example: sorted people [B, C] and groups [A] give rows [B, C, A].
            mContracts.clear();
            mContracts.addAll(mContracts_man);
            mContracts.addAll(mContracts_group);
            // A new adapter is created on every load, so the department check box callback is
            // wired again each time.
            mAdapter = new ChoseContractsAdapter(AddressListForChooseForBelleActivity.this, mContracts);
            mAdapter.setGetDataListener(new GetDataListener() {
                @Override
                public void getData(final int departmant_id, final String departmant_name, final CheckBox checkBox) {
                    // The group size limit from SpUtils is passed to the department users request.
                    RequestExecutor.execute(AddressListForChooseForBelleActivity.this, GetDepartmentAllUser.createRequest(departmant_id, SpUtils.getGroupMaxSize()),
                            new BeanResultObserver() {

                                @Override
                                public void onNext(BaseBean baseBean) {
                                    onGetDepartmentAllUser(baseBean, departmant_id, departmant_name, checkBox);
                                }
                            });
                }
            });

            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws rows so check boxes drop contacts removed from the selection.
     */
    @Override
    protected void onRemove() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
