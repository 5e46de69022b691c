/*
 * Shows every person or team found for one search and keeps the shared selection in step with the
 * rows tapped. onCreate reads the caller's list and works out whether more pages can exist.
 * initView chooses the adapter by type, adds a loading footer only when paging is possible and
 * watches scrolling. Reaching the end calls loadMore, and onMoreReceived appends the page to the
 * same list the adapter draws. pageIndex, hasMore and loading are the shared state that keeps
 * requests to one at a time and stops them after the last page.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.adapter.ContractersAdapter;
import app.lorvoza.com.saas.module_contact.adapter.TeamForChoseAdapter;
import app.lorvoza.com.saas.module_contact.entity.ContractsBean;
import app.lorvoza.com.saas.module_contact.requests.GetSearchContract;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.SendMessageUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.ButtonClickListener;
import unnamed.DialogUtil;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

/**
 * "Look more" page of the contact picker's search: every person (TransmitShareData.P2P) or every
 * team (TransmitShareData.TEAM) found for the search text, with the same pick rules as the search
 * screen. In share states 4 and 5 a tap sends to that one entry after a confirmation; otherwise a
 * tap ticks or unticks the entry in the shared selection shown in the grid. A page of people that
 * is exactly one server page long (20) loads the next page when scrolled to the end.
 */
public class MoreContractsForChoseActivity extends TransmitBaseActivity {

    /**
     * Extra keys written by start and read in onCreate.
     */
    private static final String DATA = "data";
    private static final String SEARCH_NAME = "search_name";
    private static final String TYPE = "type";
    /** Rows the search request returns per page. */
    private static final int PAGE_SIZE = 20;

    /**
     * Also the adapter's data; pages are appended here and shown with notifyDataSetChanged.
     */
    private final ArrayList<ContractsItem> list = new ArrayList<>();
    /**
     * Typed as BaseAdapter because it is either a TeamForChoseAdapter or a ContractersAdapter.
     */
    private BaseAdapter adapter;
    private ListView listView;
    /**
     * Created only when hasMore is true at start, so it stays null otherwise and is checked before
     * each use.
     */
    private TextView mFooterTextView;
    private String searchName;
    private int type;
    /** The caller's list is page 1, so the first load asks for page 2. */
    private int pageIndex = 1;
    /**
     * Set once in onCreate and only ever cleared afterwards, by a short page.
     */
    private boolean hasMore;
    /** True while a page request is out, so scrolling does not ask for the same page twice. */
    private boolean loading;

    /**
     * Opens the page with the caller's full result list; type is TransmitShareData.P2P for people
     * or TransmitShareData.TEAM for teams.
     */
    public static void start(Activity activity, ArrayList<ContractsItem> data, String searchName, int type) {
        Intent intent = new Intent(activity, MoreContractsForChoseActivity.class);
        intent.putExtra(DATA, data);
        intent.putExtra(SEARCH_NAME, searchName);
        intent.putExtra(TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_list_for_chose;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the list empty, and any element that is not a ContractsItem is
        // skipped.
        Object data = getIntent().getSerializableExtra(DATA);
        if (data instanceof List) {
            for (Object item : (List<?>) data) {
                if (item instanceof ContractsItem) {
                    list.add((ContractsItem) item);
                }
            }
        }
        searchName = getIntent().getStringExtra(SEARCH_NAME);
        // Defaults to people when the extra is missing.
        type = getIntent().getIntExtra(TYPE, TransmitShareData.P2P);
        // Team results come from the local team list, which is never paged.
        hasMore = type == TransmitShareData.P2P && !TextUtils.isEmpty(searchName) && list.size() == PAGE_SIZE;
        // For example, 20 people found for "li" allow paging, while 19 people, an empty search or
        // team results do not.
        initView();
    }

    private void initView() {
        // Title follows the type: the group string for teams, the contact string for people.
        String title = getString(type == TransmitShareData.TEAM ? R.string.group : R.string.contract);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText(title);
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
        // The results are already filtered by the search text; this page has no search box.
        View search = findViewById(R.id.ll_search);
        // The layout may lack the search bar, hence the null check.
        if (search != null) {
            search.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.listview);
        if (type == TransmitShareData.TEAM) {
            // Teams use their own adapter; a team tap opens a team chat in onEntryClicked.
            adapter = new TeamForChoseAdapter(this, list);
        } else {
            // The sharing constructor, so rows added by later pages show up at once.
            adapter = new ContractersAdapter(this, list, true);
        }
        if (hasMore) {
            mFooterTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.footer_text_layout, null, false);
            // Added before setAdapter and not selectable, so it never fires a click of its own.
            listView.addFooterView(mFooterTextView, null, false);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at list.size().
                if (position >= list.size()) {
                    return;
                }
                // Positions below list.size() map straight onto the list, since no header is
                // added.
                onEntryClicked(view, list.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, the footer included, is on screen. With 20 rows and the
                // footer, totalItemCount is 21, and 12 visible from row 9 reach it. totalItemCount
                // of 0 skips the first empty layout pass.
                if (hasMore && !loading && totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMore();
                }
            }
        });
        // Draws the grid from the current selection as the page opens.
        refreshGridView(true);
    }

    /**
     * One tap on a person or team row: send at once in share states 4 and 5, otherwise toggle the
     * row in the selection (an entry the picker blocks keeps its disabled box).
     */
    private void onEntryClicked(View view, final ContractsItem entry) {
        // The entry takes this page's type, so it is a P2P or TEAM item to match the rows.
        final ContractsItem item = TransmitShareData.getContractItem(entry.getAccid(), entry.getName_cn(), entry.getAvatar(), type);
        if (TransmitShareData.getState() == 5 || TransmitShareData.getState() == 4) {
            DialogUtil.showConfirmDialog(this, getString(R.string.sure_send_this_one), new ButtonClickListener() {
                @Override
                public void OnLeftButtonClicked() {
                    DialogUtil.dismissDialog();
                }

                @Override
                public void OnRightButtonClicked() {
                    TransmitShareData.addSelected(item);
                    SendMessageUtil.send(getString(R.string.file_share));
                    PartActivityManager.getAppManager().finishAllActivity();
                    // The chat kind follows the entry's type: team entries open a team session,
                    // all others a P2P one.
                    if (TransmitShareData.TEAM == item.getObj_type()) {
                        SessionHelper.startTeamSession(MoreContractsForChoseActivity.this, item.getAccid());
                    } else {
                        SessionHelper.startP2PSession(MoreContractsForChoseActivity.this, item.getAccid());
                    }
                }
            });
            return;
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
        // A disabled box marks an entry the picker blocks; taps on it change nothing.
        if (checkBox != null && checkBox.isEnabled()) {
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) {
                // addItem may refuse (already picked, blocked or over the limit); the box follows.
                checkBox.setChecked(selectedContractersAdapter.addItem(item));
            } else {
                // removeItem's result is not read; unticking always leaves the box off.
                selectedContractersAdapter.removeItem(item);
            }
        }
    }

    /** Asks for the next page of people found for searchName. */
    private void loadMore() {
        // Set before the request so onScroll, which fires often, cannot start a second one.
        loading = true;
        if (mFooterTextView != null) {
            mFooterTextView.setText(getText(R.string.loadinging));
        }
        // Asks for the page after the last one loaded; pageIndex itself moves only when a reply
        // succeeds.
        RequestExecutor.execute(this, GetSearchContract.createRequest(searchName, pageIndex + 1), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                onMoreReceived(baseBean);
            }
        });
    }

    /**
     * Appends a page; a page shorter than PAGE_SIZE is the last one. A failed request keeps the
     * page number, so scrolling to the end again retries it.
     */
    private void onMoreReceived(BaseBean baseBean) {
        // Cleared on every reply, including failures, so scrolling can ask again.
        loading = false;
        if (baseBean.getResultCode() != 200) {
            ToastUtils.show2(baseBean.getErrorMsg());
            return;
        }
        // For example, with pageIndex 1 a successful page-2 reply makes it 2, and the next request
        // asks for page 3.
        pageIndex++;
        List<ContractsItem> page = ((ContractsBean) baseBean).getResult();
        // A null page counts as empty and ends the paging.
        int size = page == null ? 0 : page.size();
        if (size > 0) {
            list.addAll(page);
        }
        // A page of 7 is the last one. A full page of 20 keeps paging, and if the next page is
        // empty that ends it.
        if (size < PAGE_SIZE) {
            hasMore = false;
            if (mFooterTextView != null) {
                mFooterTextView.setText(getString(R.string.nomore));
            }
        }
        // The adapter reads the same list, so this redraw is enough to show the new rows.
        adapter.notifyDataSetChanged();
    }

    /** Redraws the rows so their boxes follow an entry removed from the grid. */
    @Override
    protected void onRemove() {
        // The adapter is always set by initView, so no null check is needed here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        // The rows, the grid adapter and the grid view are redrawn after the parent's handling, so
        // every box follows the new selection.
        adapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }
}
