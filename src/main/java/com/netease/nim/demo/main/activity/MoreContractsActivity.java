/*
 * Shows a list of contacts or groups that the caller hands over through WeakCache. A search screen
 * can also pass a search name, and then the list pages in more results from GetSearchContract as
 * the user scrolls. The title picks two things that must agree: the adapter (ContractsAdapter, or
 * GroupAdapter for any other title) and what a tap opens (a P2P or team session). onScroll,
 * loadMore and onSearchDataReceived share list, pageIndex, hasMore and loading, so only one page
 * request is in flight at a time.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.adapter.ContractsAdapter;
import app.lorvoza.com.saas.module_contact.entity.ContractsBean;
import app.lorvoza.com.saas.module_contact.requests.GetSearchContract;

import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.ImageLoaderHelper;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;
import unnamed.WeakCache;

/**
 * 更多联系人
 */
public class MoreContractsActivity extends BaseActivity1 {

    /**
     * Created only when the title is the contract or epp_message string; it stays null for the
     * group case.
     */
    private ContractsAdapter contractAdapter;
    /**
     * WeakCache key for the handed-over list; TITLE and SEARCH_NAME below are intent extra keys.
     */
    private static String DATA = "DATA";
    private static String TITLE = "TITLE";
    private static String SEARCH_NAME = "search_name";

    /**
     * Sits below the last data row and shows the loading text, then the no-more text once paging
     * ends.
     */
    private TextView mFooterTextView;
    private ListView listView;
    /**
     * Backs whichever adapter is chosen and is indexed directly by the click handler, so both see
     * each appended page.
     */
    private ArrayList<ContractsItem> list = new ArrayList<>();
    private String title, searchName;
    /**
     * The caller's batch counts as page 1; the number is raised before each request and lowered
     * again when a request fails.
     */
    private int pageIndex = 1;
    /**
     * Set true only in onCreate and set back to false when a page comes back short, which stops
     * further scroll loads.
     */
    private boolean hasMore = false;
    /**
     * True from loadMore until onSearchDataReceived runs, blocking a second request while one is
     * pending.
     */
    private boolean loading;

    /**
     * The list travels through WeakCache under DATA rather than as an intent extra, and onCreate
     * reads it back.
     */
    public static void start(Context context, String title, String searchName, List<ContractsItem> list) {
        Intent intent = new Intent();

        WeakCache.getInstance().put(DATA, list);
        intent.putExtra(TITLE, title);
        intent.putExtra(SEARCH_NAME, searchName);
        intent.setClass(context, MoreContractsActivity.class);
        context.startActivity(intent);
    }

    /**
     * No SEARCH_NAME extra is set, so searchName is null in onCreate, hasMore stays false and the
     * list never pages.
     */
    public static void start(Context context, String title, List<ContractsItem> list) {
        Intent intent = new Intent();

        WeakCache.getInstance().put(DATA, list);
        intent.putExtra(TITLE, title);
        intent.setClass(context, MoreContractsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_contracts;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the cached list so that later pages can be appended without touching the caller's
        // list. A list no longer cached (the process was restarted) leaves it empty.
        Collection<ContractsItem> cached = (Collection<ContractsItem>) WeakCache.getInstance().get(DATA);
        if (cached != null) {
            list.addAll(cached);
        }
        title = getIntent().getStringExtra(TITLE);

        searchName = getIntent().getStringExtra(SEARCH_NAME);
        // Exactly 20 items is read as a full first page that may have more; for example 20 results
        // enable paging, while 19 do not.
        if (!TextUtils.isEmpty(searchName) && list.size() == 20) {
            hasMore = true;
        }

        mFooterTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.footer_text_layout, null, false);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText(title);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }

            @Override
            public void backListener(View view) {
                onBackPressed();
            }
        });


        ((TextView) findViewById(R.id.tv_title)).setText(title);
        listView = (ListView) findViewById(R.id.lv_content);

        // Adding a footer makes ListView wrap the adapter in a HeaderViewListAdapter, which
        // onSearchDataReceived unwraps to notify the real adapter.
        listView.addFooterView(mFooterTextView);
        // This title test must match the one in the click handler, or rows would open the wrong
        // session type.
        if (title.equals(getString(R.string.contract)) || getString(R.string.epp_message).equals(title)) {

            contractAdapter = new ContractsAdapter(this, list);
            listView.setAdapter(contractAdapter);
        } else {
            GroupAdapter groupAdapter = new GroupAdapter();
            listView.setAdapter(groupAdapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer row sits at position list.size(), so this check keeps footer taps
                // from indexing past the list.
                if (i < list.size()) {
                    if (title.equals(getString(R.string.contract)) || getString(R.string.epp_message).equals(title)) {
                        SessionHelper.startP2PSession(MoreContractsActivity.this, list.get(i).getAccid(), null);
                    } else {
                        SessionHelper.startTeamSession(MoreContractsActivity.this, list.get(i).getAccid());
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading pauses only during a fling and resumes on idle or touch scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoaderHelper.getInstance().pause();
                } else {
                    ImageLoaderHelper.getInstance().resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row, the footer, is visible, one page request at a time.
                // totalItemCount != 0 skips the callback made before any rows are laid out.
                if (hasMore && !loading && totalItemCount != 0 && totalItemCount == firstVisibleItem + visibleItemCount) {
                    // On the first trigger this asks for page 2.
                    pageIndex++;
                    loadMore();
                }
            }
        });
    }


    /**
     * The request carries searchName and the already-raised pageIndex, and its reply goes to
     * onSearchDataReceived.
     */
    private void loadMore() {
        loading = true;
        mFooterTextView.setText(getText(R.string.loadinging));
        RequestExecutor.execute(this, GetSearchContract.createRequest(searchName, pageIndex), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                onSearchDataReceived(baseBean);
            }
        });
    }

    /**
     * A result code other than 200 only shows the error message, and the list and hasMore stay
     * unchanged; the next scroll asks for the same page again.
     */
    private void onSearchDataReceived(BaseBean baseBean) {
        // Cleared before either branch so the next scroll to the footer can start another request.
        loading = false;
        if (baseBean.getResultCode() != 200) {
            pageIndex--;
            ToastUtils.show2(baseBean.getErrorMsg());
        } else {
            ContractsBean bean = (ContractsBean) baseBean;
            // A short page ends paging. For example, 7 results are appended and the footer shows
            // no-more. A full page of 20 keeps paging, and if the next page is empty its 0 results
            // stop it.
            if (bean.getResult().size() < 20) {
                hasMore = false;
                mFooterTextView.setText(getString(R.string.nomore));
            }

            // Only items from fetched pages get obj_type 2; the caller's first batch keeps the
            // values it came with.
            for (int i = 0; i < bean.getResult().size(); i++) {
                bean.getResult().get(i).setObj_type(2);
            }
            // New items go after the existing ones; the notify below must go to the wrapped
            // adapter, because the list's own adapter is the footer wrapper.
            list.addAll(bean.getResult());
            ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Group rows: the accid of each item is used as the team id in TeamDataCache for the icon, and
     * name_cn is the label.
     */
    class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder1 viewHolder1;
            // A recycled row reuses the holder kept in its tag, so the child views are looked up
            // once per inflated row.
            if (view == null) {
                viewHolder1 = new ViewHolder1();
                view = LayoutInflater.from(MoreContractsActivity.this).inflate(R.layout.item_group, null, false);
                viewHolder1.ivIcon = (HeadImageView) view.findViewById(R.id.iv_icon);
                viewHolder1.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                view.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) view.getTag();
            }

            Team team = TeamDataCache.getInstance().getTeamById(list.get(i).getAccid());
            viewHolder1.ivIcon.loadTeamIconByTeam(team);
            viewHolder1.tvTitle.setText(list.get(i).getName_cn());
            return view;
        }
    }


    /**
     * Holds the two child views of one group row.
     */
    class ViewHolder1 {
        HeadImageView ivIcon;
        TextView tvTitle;
    }

}
