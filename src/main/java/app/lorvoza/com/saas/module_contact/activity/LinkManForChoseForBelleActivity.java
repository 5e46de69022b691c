/*
 * Shows one department of the contact picker and lets the user pick people or whole
 * sub-departments into the selection held by TransmitShareData. That selection shows in the grid
 * driven by the inherited selectedContractersAdapter and refreshGridView. A load runs initData,
 * then onContractsGet, then divideData, which splits rows into people and departments.
 * PinYinAsyncTask then sorts the people off the main thread and only then rebuilds mContracts and
 * a new ChoseContractsAdapter. Ticking a department's box goes through the adapter's
 * GetDataListener to GetDepartmentAllUser and then GetDepartmentFamily. Selection changes made
 * elsewhere come back through onRemove and onSelectedDataChanged, which redraw the rows and the
 * grid.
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
import app.lorvoza.com.saas.module_contact.adapter.ChoseContractsAdapter;
import app.lorvoza.com.saas.module_contact.adapter.GetDataListener;
import app.lorvoza.com.saas.module_contact.entity.ContractsForBelleBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentFamilyBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsData;
import app.lorvoza.com.saas.module_contact.requests.GetContracts;
import app.lorvoza.com.saas.module_contact.requests.GetDepartmentAllUser;
import app.lorvoza.com.saas.module_contact.requests.GetDepartmentFamily;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.SendMessageUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.session.SessionHelper;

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
 * One department in the contact picker: its people (sorted by pinyin, with the letter bar) and
 * then its sub-departments. People are ticked into the shared selection, or in share states 4 and
 * 5 sent to at once after a confirmation; a sub-department's box picks all its members, and
 * tapping a sub-department opens it on a new page of this screen.
 */
public class LinkManForChoseForBelleActivity extends TransmitBaseActivity {

    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String DEPARTMENT_ID = "departmentId";
    private static final String GROUP_NAME = "group_name";
    private static final String GROUP_SIZE = "group_size";

    /** Modes for setVisibility(). */
    private static final int NODATA = 0;
    /**
     * Shows the retry layout; used for result codes 400 and 600.
     */
    private static final int NONET = 1;
    /**
     * Shows the list; the empty and retry layouts are hidden.
     */
    private static final int NORMAL = 2;
    /** ContractsItem.getObj_type() of department rows and person rows in the address book. */
    private static final int GROUP = 1;
    /**
     * Only rows of these two types are kept by divideData.
     */
    private static final int MAN = 2;

    private TitleBarView mTitleBarView;
    private LinearLayout mllNoData;
    private LinearLayout mllNoNet;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LetterView mLetterView;
    private TextView mTvChar;

    /**
     * Null until the first sort finishes, so the letter bar and selection callbacks check it.
     */
    private ChoseContractsAdapter mAdapter;
    /** The rows shown: sorted people first, then sub-departments; list positions index it. */
    private final List<ContractsItem> mContracts = new ArrayList<>();
    /**
     * Sub-departments of the latest load, in server order; divideData refills it and onPostExecute
     * appends it after the people.
     */
    private final List<ContractsItem> mContractsGroup = new ArrayList<>();
    private int departmentId;
    private String groupName;
    /**
     * Head count shown in the title; 0 when the caller passes none, and then no count is shown.
     */
    private int groupSize;

    /**
     * Opens the picker page of one department; the name and head count (user_count of the
     * department row) make the title.
     */
    public static void start(Activity activity, int departmentId, String groupName, int groupSize) {
        Intent intent = new Intent(activity, LinkManForChoseForBelleActivity.class);
        intent.putExtra(DEPARTMENT_ID, departmentId);
        intent.putExtra(GROUP_NAME, groupName);
        intent.putExtra(GROUP_SIZE, groupSize);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list_for_choose;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives department 0, which is sent as is to GetContracts.
        departmentId = getIntent().getIntExtra(DEPARTMENT_ID, 0);
        groupName = getIntent().getStringExtra(GROUP_NAME);
        groupSize = getIntent().getIntExtra(GROUP_SIZE, 0);
        // initView runs first because onContractsGet writes to the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mllNoData = (LinearLayout) findViewById(R.id.ll_nodata);
        mllNoNet = (LinearLayout) findViewById(R.id.ll_nonet);
        mListView = (ListView) findViewById(R.id.lv_linkman);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
        mLetterView = (LetterView) findViewById(R.id.letterview);
        mTvChar = (TextView) findViewById(R.id.tv_char);

        mTitleBarView.setBackIcon(R.drawable.back);
        // Without a name the generic title stays until a reply names the current department. With
        // one, "Sales" and 12 show "Sales(12)", while a size of 0 shows just "Sales".
        if (TextUtils.isEmpty(groupName)) {
            mTitleBarView.setTitleBarText(R.string.chose_contracter);
        } else {
            mTitleBarView.setTitleBarText(groupSize > 0 ? groupName + "(" + groupSize + ")" : groupName);
        }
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

        ((Button) findViewById(R.id.btn_clickload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-network layout; it repeats the full load.
                initData();
            }
        });
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens its own screen; picks made there reach this page through
                // onSelectedDataChanged.
                IMSearchContractForBelleActivity.start(LinkManForChoseForBelleActivity.this, true, false);
            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests the whole department; setRefreshing(false) in onContractsGet
                // ends the spinner whatever the result.
                initData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mContracts.size()) {
                    return;
                }
                ContractsItem row = mContracts.get(position);
                // A department row opens a child page of this screen, with its name and user_count
                // for the title. Rows of any other type do nothing.
                if (row.getObj_type() == GROUP) {
                    start(LinkManForChoseForBelleActivity.this, row.getDepartment_id(), row.getDepartment(), row.getUser_count());
                } else if (row.getObj_type() == MAN) {
                    onPersonClicked(view, row);
                }
            }
        });

        mLetterView.setTextView(mTvChar);
        mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first letter is mapped to the adapter's first row for it, and -1 means no
                // row starts with it. For example, touching "M" with no M names keeps the list
                // where it is.
                if (mAdapter != null && !TextUtils.isEmpty(s)) {
                    int select = mAdapter.getPositionForSelection(s.charAt(0));
                    if (select != -1) {
                        mListView.setSelection(select);
                    }
                }
            }
        });

        // Draws the grid from the current selection before any data has loaded.
        refreshGridView(true);
    }

    /**
     * A person row: in share states 4 and 5 send to the person after a confirmation and open the
     * chat; otherwise tick or untick the person, the box following what the selection accepted.
     */
    private void onPersonClicked(View view, ContractsItem row) {
        // A P2P entry is built from the row's accid, name and avatar, and that entry, not the row,
        // is what goes into or out of the selection.
        final ContractsItem item = TransmitShareData.getContractItem(row.getAccid(), row.getName_cn(), row.getAvatar(), TransmitShareData.P2P);
        // In states 4 and 5 a tap sends right away instead of ticking.
        if (TransmitShareData.getState() == 5 || TransmitShareData.getState() == 4) {
            DialogUtil.showConfirmDialog(this, getString(R.string.sure_send_this_one), new ButtonClickListener() {
                @Override
                public void OnLeftButtonClicked() {
                    DialogUtil.dismissDialog();
                }

                @Override
                public void OnRightButtonClicked() {
                    // The person is added to the selection before SendMessageUtil.send, which is
                    // handed only the message text.
                    TransmitShareData.addSelected(item);
                    SendMessageUtil.send(getString(R.string.file_share));
                    PartActivityManager.getAppManager().finishAllActivity();
                    // The chat opens with the person's accid after the picker pages are finished.
                    SessionHelper.startP2PSession(LinkManForChoseForBelleActivity.this, item.getAccid());
                }
            });
            return;
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
        // A missing or disabled box means the entry cannot be picked, and the tap changes nothing.
        if (checkBox != null && checkBox.isEnabled()) {
            // The box flips first. When it turns on, addItem's result decides whether it stays on,
            // so a refused entry leaves it unticked.
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) {
                checkBox.setChecked(selectedContractersAdapter.addItem(item));
            } else {
                selectedContractersAdapter.removeItem(item);
            }
        }
    }

    /** Loads the department's rows; also run by the retry button and pull to refresh. */
    private void initData() {
        // Each call rebuilds the page from scratch when its reply arrives; mContracts is replaced
        // only after the sort.
        RequestExecutor.execute(this, GetContracts.createRequest(departmentId), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                onContractsGet(baseBean);
            }
        });
    }

    private void onContractsGet(BaseBean baseBean) {
        mSwipeRefreshLayout.setRefreshing(false);
        switch (baseBean.getResultCode()) {
            // 200 is success; the reply is then a ContractsForBelleBean.
            case 200:
                ContractsForBelleBean bean = (ContractsForBelleBean) baseBean;
                // Null when the reply has no result, which lands in the no-data layout.
                List<ContractsItem> rows = bean.getResult() == null ? null : bean.getResult().getData();
                // The reply's department name fills the title only when the caller gave no name.
                if (bean.getResult() != null && bean.getResult().getCurrent() != null
                        && TextUtils.isEmpty(groupName)
                        && !TextUtils.isEmpty(bean.getResult().getCurrent().getDepartment())) {
                    mTitleBarView.setTitleBarText(bean.getResult().getCurrent().getDepartment());
                }
                // Any non-empty list shows the list layout at once, before the sort fills it.
                if (rows != null && rows.size() > 0) {
                    setVisibility(NORMAL);
                    divideData(rows);
                } else {
                    setVisibility(NODATA);
                }
                break;
            case 400:
            // 400 and 600 switch to the retry layout. Other failure codes only toast and leave the
            // current views as they are.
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
     * Keeps the sub-departments in server order and sorts the people off the main thread; the
     * list is rebuilt when the sort is done. Rows of other kinds are dropped.
     */
    private void divideData(List<ContractsItem> rows) {
        List<ContractsItem> people = new ArrayList<>();
        // Cleared on every load so a refresh does not repeat departments.
        mContractsGroup.clear();
        for (ContractsItem row : rows) {
            if (row.getObj_type() == GROUP) {
                mContractsGroup.add(row);
            } else if (row.getObj_type() == MAN) {
                people.add(row);
            }
        }
        // The letter bar indexes people only, so it is hidden when the department has none.
        mLetterView.setVisibility(people.isEmpty() ? View.GONE : View.VISIBLE);
        // The people list is handed to the task, and the sorted result comes back in
        // onPostExecute.
        new PinYinAsyncTask().execute(people);
    }

    private void setVisibility(int mode) {
        // Exactly one of the list, empty and retry layouts is visible for any mode.
        mSwipeRefreshLayout.setVisibility(mode == NORMAL ? View.VISIBLE : View.GONE);
        mllNoData.setVisibility(mode == NODATA ? View.VISIBLE : View.GONE);
        mllNoNet.setVisibility(mode == NONET ? View.VISIBLE : View.GONE);
    }

    /**
     * A sub-department's box changed (checkBox already holds the new state): its members join or
     * leave the selection; on failure the box is set back.
     */
    private void onGetDepartmentAllUser(BaseBean baseBean, int id, String name, final CheckBox checkBox) {
        if (baseBean.getResultCode() != 200) {
            // The box has already flipped, so flipping it back leaves it matching the unchanged
            // selection.
            checkBox.setChecked(!checkBox.isChecked());
            ToastUtils.show2(baseBean.getErrorMsg());
            return;
        }
        // The family request starts before the members are applied. Its reply reads the box's
        // state when it arrives, not the state at this moment.
        RequestExecutor.execute(this, GetDepartmentFamily.createRequest(id), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean family) {
                onGetDepartmentFamily(family, checkBox.isChecked());
            }
        });
        DepartmentsAllContractsBean bean = (DepartmentsAllContractsBean) baseBean;
        List<DepartmentsAllContractsData> users = bean.getResult() == null ? null : bean.getResult().getUser_list();
        // The department itself is recorded by id and name, alongside its members.
        if (checkBox.isChecked()) {
            TransmitShareData.addSelectedDepartment(id, name);
        } else {
            TransmitShareData.removeSelectedDepartment(id);
        }
        // With no user list, only the department entry changes.
        if (users != null) {
            for (DepartmentsAllContractsData user : users) {
                // Each member becomes a P2P entry, just as a single tapped person does.
                ContractsItem item = TransmitShareData.getContractItem(user.getAccid(), user.getName_cn(), user.getAvatar(), TransmitShareData.P2P);
                if (checkBox.isChecked()) {
                    selectedContractersAdapter.addItem(item);
                } else {
                    selectedContractersAdapter.removeItem(item);
                }
            }
        }
    }

    /**
     * Ticking a department ticks all its descendants; unticking also unticks its ancestors, which
     * are no longer wholly picked.
     */
    private void onGetDepartmentFamily(BaseBean baseBean, boolean checked) {
        if (baseBean.getResultCode() != 200) {
            ToastUtils.show2(baseBean.getErrorMsg());
            return;
        }
        DepartmentFamilyBean bean = (DepartmentFamilyBean) baseBean;
        if (bean.getResult() == null) {
            return;
        }
        // Both arrays may be null when the reply leaves them out; each is checked before use.
        int[] descendants = bean.getResult().getDescendant();
        int[] ancestors = bean.getResult().getAncester();
        if (descendants != null) {
            for (int d : descendants) {
                if (checked) {
                    // Descendants are stored by id only, with an empty name, since the reply gives
                    // ids alone.
                    TransmitShareData.addSelectedDepartment(d, "");
                } else {
                    TransmitShareData.removeSelectedDepartment(d);
                }
            }
        }
        // Ticking leaves the ancestors as they are.
        if (!checked && ancestors != null) {
            for (int a : ancestors) {
                TransmitShareData.removeSelectedDepartment(a);
            }
        }
    }

    @Override
    protected void onRemove() {
        if (mAdapter != null) {
            // Only redraws the rows, so each box follows an entry removed from the grid.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectedDataChanged() {
        // The parent's handling runs first, then the rows, the grid adapter and the grid view are
        // redrawn.
        super.onSelectedDataChanged();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        selectedContractersAdapter.notifyDataSetChanged();
        // refreshGridView(true) is the same call initView makes to show the grid on start.
        refreshGridView(true);
    }

    /**
     * Sorts the people by pinyin in the background, then shows them before the sub-departments.
     */
    class PinYinAsyncTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {
        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... params) {
            // The sort runs off the main thread; only onPostExecute touches views and mContracts.
            return PinyinIndexer.sortContracts(params[0]);
        }

        @Override
        protected void onPostExecute(List<ContractsItem> people) {
            // A reply arriving after the screen started closing is dropped.
            if (isFinishing()) {
                return;
            }
            // People go first, then departments. With 3 people and 2 departments, positions 0 to 2
            // are people and 3 and 4 are departments.
            mContracts.clear();
            mContracts.addAll(people);
            mContracts.addAll(mContractsGroup);
            // A new adapter is made for every load; the letter bar and the selection callbacks use
            // the latest one through mAdapter.
            mAdapter = new ChoseContractsAdapter(LinkManForChoseForBelleActivity.this, mContracts);
            mAdapter.setGetDataListener(new GetDataListener() {
                @Override
                public void getData(final int id, final String name, final CheckBox checkBox) {
                    RequestExecutor.execute(LinkManForChoseForBelleActivity.this, GetDepartmentAllUser.createRequest(id, SpUtils.getGroupMaxSize()),
                            new BeanResultObserver() {
                                @Override
                                public void onNext(BaseBean baseBean) {
                                    onGetDepartmentAllUser(baseBean, id, name, checkBox);
                                }
                            });
                }
            });
            // Setting a new adapter resets the list's scroll position.
            mListView.setAdapter(mAdapter);
        }
    }
}
