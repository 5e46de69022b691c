/*
 * Shows a paged list of departments found by a search, handing the first page from start() through
 * WeakCache under the DATA key and the search text through the Intent. initView reads that list
 * and wires the adapter, footer, click and scroll listeners. When the last row shows and more
 * pages are expected, loadMore asks GetDepartments for the next page and onDepartmentGet appends
 * it. Ticking a department's checkbox sends GetDepartmentAllUser and then GetDepartmentFamily.
 * Their handlers add or remove that department, its members and related departments in
 * TransmitShareData and the selected-contacts adapter. Tapping a row opens DepartmentActivity for
 * that department.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.adapter.DepartmentAdapter;
import app.lorvoza.com.saas.module_contact.adapter.GetDataListener;
import app.lorvoza.com.saas.module_contact.entity.DepartmentFamilyBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsData;
import app.lorvoza.com.saas.module_contact.requests.GetDepartmentAllUser;
import app.lorvoza.com.saas.module_contact.requests.GetDepartmentFamily;
import app.lorvoza.com.saas.module_contact.requests.GetDepartments;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.main.activity.DepartmentActivity;
import com.netease.nim.demo.main.entity.SearchDepartmentBean;
import com.netease.nim.demo.main.entity.SearchDepartmentItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.ImageLoaderHelper;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.WeakCache;

public class DepartmentListActivity extends TransmitBaseActivity {

    /**
     * Key that start() and initView share to hand the result list through WeakCache rather than
     * through the Intent.
     */
    private static String DATA = "DATA";
    /**
     * Intent extra key for the search text, which is also reused as the query for every later
     * page.
     */
    private static String SEARCH_NAME = "search_name";
    private ArrayList<SearchDepartmentItem> list;
    private DepartmentAdapter departmentAdapter;
    private TextView mFooterTextView;
    private ListView listView;
    private String searchName;
    /**
     * Page number of the last page requested; the list passed to start() counts as page 1, so the
     * first loadMore asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * True while another page may exist: set when a search name is present and the first page
     * holds 20 or more items, cleared by any page of fewer than 20.
     */
    private boolean hasMore = false;
    /**
     * Blocks onScroll from sending a second page request while one is outstanding; onDepartmentGet
     * resets it.
     */
    private boolean isLoading = false;

    /**
     * The caller passes the first page of results; only the name travels in the Intent, and null
     * data gives an empty list in the new activity.
     */
    public static void start(Context context, String name, List<SearchDepartmentItem> data) {
        Intent intent = new Intent();
        WeakCache.getInstance().put(DATA, data);
        intent.putExtra(SEARCH_NAME, name);
        intent.setClass(context, DepartmentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PartActivityManager.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {

        // the selection bar is hidden in transmit states -1, 3, 4 and 5
        if (TransmitShareData.getState() == -1
                || TransmitShareData.getState() == 4
                || TransmitShareData.getState() == 5
                || TransmitShareData.getState() == 3) {
            mRlCtrl.setVisibility(View.GONE);
            findViewById(R.id.bottom_view).setVisibility(View.GONE);
        } else {
            mRlCtrl.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        }

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);

        titleBarView.setTitleBarText(getString(R.string.department));
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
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

        // This list is appended to by paging, so it must be a mutable ArrayList (every caller
        // passes one); a missing cache entry gives an empty list.
        list = (ArrayList<SearchDepartmentItem>) WeakCache.getInstance().get(DATA);
        if (list == null) {
            list = new ArrayList<SearchDepartmentItem>();
        }
        searchName = getIntent().getStringExtra(SEARCH_NAME);
        // Example: 20 items and a non-empty name make hasMore true, so scrolling pages; 19 items
        // or an empty name leave paging off, since less than a full page came back.
        if (!TextUtils.isEmpty(searchName) && list.size() >= 20) {
            hasMore = true;
        }
        departmentAdapter = new DepartmentAdapter(this, list);
        departmentAdapter.setGetDataListener(new GetDataListener() {
            @Override
            public void getData(final int departmentId, final String departmentName, final CheckBox checkbox) {
                // Loads all members of the department, bounded by SpUtils.getGroupMaxSize(); the
                // handler reads the checkbox state when the response arrives to choose between
                // adding and removing.
                RequestExecutor.execute(DepartmentListActivity.this, GetDepartmentAllUser.createRequest(departmentId,SpUtils.getGroupMaxSize()), new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        onGetDepartmentAllUser(baseBean, departmentId, departmentName, checkbox);
                    }
                });
            }
        });
        // The footer holds the loading and no-more text and counts as one extra row after the
        // data, at position list.size().
        mFooterTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.footer_text_layout, null, false);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(departmentAdapter);
        listView.addFooterView(mFooterTextView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips taps on the footer row, whose position equals list.size().
                if (position < list.size()) {
                    DepartmentActivity.start(DepartmentListActivity.this, list.get(position).getDepartment_id(), list.get(position).getParent_id(), list.get(position).getDepartment());
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading pauses during a fling and resumes for idle or touch scrolling, so
                // rows flung past quickly start no image loads.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoaderHelper.getInstance().pause();
                } else {
                    ImageLoaderHelper.getInstance().resume();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is visible, so each page request advances pageIndex;
                // only one page request runs at a time, and hasMore is cleared once a short page
                // arrives.
                if (hasMore && !isLoading && totalItemCount != 0
                        && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    pageIndex++;
                    loadMore();
                }
            }
        });
        refreshGridView(true);
    }

    private void loadMore() {
        // Set before the request is sent so that scroll events during the call cannot trigger
        // another page.
        isLoading = true;
        mFooterTextView.setText(getString(R.string.loading));
        // Reuses the original search name with the already incremented pageIndex.
        RequestExecutor.execute(this, GetDepartments.createRequest(searchName, pageIndex), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                onDepartmentGet(baseBean);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_department_list;
    }

    @Override
    protected void onRemove() {

    }

    /**
     * Runs when the shared selection changes; both adapters redraw so checkboxes and the
     * selected-contacts list match TransmitShareData.
     */
    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        departmentAdapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    /**
     * Every response clears isLoading, successful or not; a non-200 code only shows the error,
     * leaving list and hasMore unchanged. A short page, e.g. 7 items, is still appended but ends
     * paging and switches the footer to the no-more text.
     */
    public void onDepartmentGet(BaseBean rsp) {
        isLoading = false;
        if (rsp.getResultCode() != 200) {
            ToastUtils.show2(rsp.getErrorMsg());
        } else {
            SearchDepartmentBean bean = (SearchDepartmentBean) rsp;
            if (bean.getResult().getData().size() < 20) {
                hasMore = false;
                mFooterTextView.setText(getString(R.string.nomore));
            }
            list.addAll(bean.getResult().getData());
            departmentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * On a non-200 code the checkbox is flipped back to undo the user's toggle, and nothing is
     * sent to the selection.
     */
    private void onGetDepartmentAllUser(BaseBean rsp, final int departmentId, final String name, final CheckBox checkBox) {
        if (rsp.getResultCode() != 200) {
            checkBox.setChecked(!checkBox.isChecked());
            ToastUtils.show2(rsp.getErrorMsg());
        } else {
            // The family request is sent before the members are processed, but its handler reads
            // the checkbox state only when its own response arrives.
            RequestExecutor.execute(this, GetDepartmentFamily.createRequest(departmentId), new BeanResultObserver() {
                @Override
                public void onNext(BaseBean baseBean) {
                    onGetDepartmentFamily(baseBean, checkBox.isChecked());
                }
            });
            DepartmentsAllContractsBean bean = (DepartmentsAllContractsBean) rsp;
            // Checked adds the department and each returned member, built as a P2P contact item;
            // unchecked removes the same items. A null result or empty user list changes only the
            // department entry.
            if (checkBox.isChecked()) {
                TransmitShareData.addSelectedDepartment(departmentId, name);
                if (bean != null && bean.getResult() != null && bean.getResult().getUser_list() != null && bean.getResult().getUser_list().size() > 0) {
                    for (int i = 0; i < bean.getResult().getUser_list().size(); i++) {
                        DepartmentsAllContractsData data = bean.getResult().getUser_list().get(i);
                        selectedContractersAdapter.addItem(TransmitShareData.getContractItem(data.getAccid(), data.getName_cn(), data.getAvatar(), TransmitShareData.P2P));
                    }
                }
            } else {
                TransmitShareData.removeSelectedDepartment(departmentId);
                if (bean != null && bean.getResult() != null && bean.getResult().getUser_list() != null && bean.getResult().getUser_list().size() > 0) {
                    for (int i = 0; i < bean.getResult().getUser_list().size(); i++) {
                        DepartmentsAllContractsData data = bean.getResult().getUser_list().get(i);
                        selectedContractersAdapter.removeItem(TransmitShareData.getContractItem(data.getAccid(), data.getName_cn(), data.getAvatar(), TransmitShareData.P2P));
                    }
                }
            }
        }
    }

    /**
     * True adds every descendant department with an empty name; false removes the descendants and
     * also every ancestor, so deselecting a child also deselects its parents.
     */
    private void onGetDepartmentFamily(BaseBean rsp, boolean addOrRemove) {
        if (rsp.getResultCode() != 200) {
            ToastUtils.show2(rsp.getErrorMsg());
        } else {
            DepartmentFamilyBean bean = (DepartmentFamilyBean) rsp;
            int[] ancester = bean.getResult().getAncester();
            int[] descendant = bean.getResult().getDescendant();
            if (addOrRemove) {
                for (int i = 0; i < descendant.length; i++) {
                    TransmitShareData.addSelectedDepartment(descendant[i], "");
                }
            } else {
                for (int i = 0; i < descendant.length; i++) {
                    TransmitShareData.removeSelectedDepartment(descendant[i]);
                }
                for (int i = 0; i < ancester.length; i++) {
                    TransmitShareData.removeSelectedDepartment(ancester[i]);
                }
            }
        }
    }
}
