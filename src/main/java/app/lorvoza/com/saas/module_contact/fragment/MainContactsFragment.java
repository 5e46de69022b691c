/*
 * Shows the contact list. It fetches all contacts from the server, splits them into people and
 * groups, sorts the people on a background thread, and lists the people first and then the groups
 * in a ListView with a side letter index. When the fragment becomes visible it loads the full list
 * the first time only. On every showing it also asks the server for a version number, and it
 * reloads only when that number differs from the one stored under "contracts_verion". Local
 * broadcasts also trigger a reload. mContracts backs the adapter and the click handlers, so it is
 * filled twice per load: first in server order, then in sorted order once the background sort
 * finishes.
 */
package app.lorvoza.com.saas.module_contact.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.lib_base.ui.dialog.CustomAlertDialog;
import app.lorvoza.com.saas.lib_base.widget.LetterView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.R2;
import app.lorvoza.com.saas.module_contact.activity.ContractsActivity;
import app.lorvoza.com.saas.module_contact.activity.LinkManActivity;
import app.lorvoza.com.saas.module_contact.activity.SearchContractActivity;
import app.lorvoza.com.saas.module_contact.adapter.ContractsAdapter;
import app.lorvoza.com.saas.module_contact.entity.AddContractBean;
import app.lorvoza.com.saas.module_contact.entity.ContractsForBelleBean;
import app.lorvoza.com.saas.module_contact.entity.ContractsVersionBean;
import app.lorvoza.com.saas.module_contact.requests.GetAllContracts;
import app.lorvoza.com.saas.module_contact.requests.GetContractsVersion;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.DialogUtil;
import unnamed.PinyinIndexer;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

public class MainContactsFragment extends BaseFragment1 {
    /**
     * obj_type values for groups and people. Items with any other obj_type are ignored by the
     * click handlers, and divideData leaves them out, so they drop from the list after sorting.
     */
    private final int GROUP = 1, MAN = 2;
    @BindView(R2.id.ll_nodata)
    LinearLayout mllNoData;
    @BindView(R2.id.ll_nonet)
    LinearLayout mllNoNet;
    @BindView(R2.id.rl_data)
    RelativeLayout mrlData;
    @BindView(R2.id.lv_linkman)
    ListView mListView;
    @BindView(R2.id.swipe_ly)
    SwipeRefreshLayout mSwipRefreshLayout;
    @BindView(R2.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R2.id.btn_clickload)
    Button mBtnRefresh;
    @BindView(R2.id.letterview)
    LetterView mLetterView;
    @BindView(R2.id.tv_char)
    TextView mTvChar;

    /**
     * Action string that MyReceiver compares against the incoming intent's action.
     */
    public static String REFRESHDATA = "refreshData";

    private ContractsAdapter mAdapter;

    /**
     * Backing list of the adapter. Click and long-click positions index straight into it, so it
     * must always hold the same items, in the same order, as the adapter shows.
     */
    private List<ContractsItem> mContracts = new ArrayList<>();

    /**
     * Sorted people from the latest finished PinYinAsyncTask; onPostExecute copies it into
     * mContracts ahead of the groups.
     */
    private List<ContractsItem> mContracts_man = new ArrayList<>();

    private List<ContractsItem> mContracts_group = new ArrayList<>();

    /**
     * Unsorted people gathered by divideData. A copy is handed to the sort task, and onPostExecute
     * empties this list once that result is in.
     */
    private List<ContractsItem> man = new ArrayList<>();
    private MyReceiver receiver;
    /**
     * Lets onHiddenChanged run the full load only on the first time the fragment becomes visible;
     * later showings rely on the version check.
     */
    private boolean isFirstTime = true;
    /**
     * The most recently started sort task, kept so that a newer load can cancel it.
     */
    private PinYinAsyncTask pinYinAsyncTask;

    public static MainContactsFragment newInstance() {
        return new MainContactsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contacts;
    }


    /**
     * Loads every contact. On code 200 it records the server version, replaces mContracts, picks
     * the state view and calls divideData, whose sort task later stops the refresh spinner. On 400
     * or 600 it shows the no-network view. Any other code only shows a toast. Both error branches
     * stop the spinner and re-enable pull-to-refresh right here.
     */
    private void getContractsData() {
        RequestExecutor.execute(getContext(),GetAllContracts.createRequest(), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean base) {
                switch (base.getResultCode()) {
                    case 200:
                        ContractsForBelleBean mBean = (ContractsForBelleBean) base;
                        // The stored value is read with a default of -1 and turned into an int
                        // through string parsing. For example, a stored 3 and a server version of
                        // 5 differ, so 5 is written. On first use, -1 differs from any
                        // non-negative version.
                        if (mBean.getResult().getVersion() != Integer.parseInt("" + SpUtils.getValue("contracts_verion", Integer.valueOf(-1)))) {
                            SpUtils.putValueCompat("contracts_verion", Integer.valueOf(mBean.getResult().getVersion()));
                        }
                        List<ContractsItem> data = mBean.getResult().getData();
                        mContracts.clear();
                        // When data is null or empty, mContracts stays empty, which gives the
                        // NODATA view. divideData still runs and posts an empty sorted list.
                        if (data != null && data.size() > 0) {
                            mContracts.addAll(data);
                        }
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        if (mContracts.size() > 0)
                            setVisibility(NORMAL);
                        else
                            setVisibility(NODATA);
                        divideData();
                        break;
                    case 400:
                    case 600:
                        ToastUtils.show2(base.getErrorMsg());
                        setVisibility(NONET);
                        mSwipRefreshLayout.setRefreshing(false);
                        mSwipRefreshLayout.setEnabled(true);
                        break;
                    default:
                        ToastUtils.show2(base.getErrorMsg());
                        mSwipRefreshLayout.setRefreshing(false);
                        mSwipRefreshLayout.setEnabled(true);
                        break;
                }
            }
        });
    }

    /**
     * Asks only for the server's contact version. When it differs from the stored one, it triggers
     * a full reload and stores the new number. Failures only show a toast and leave the current
     * list in place.
     */
    private void getContractsVersion() {
        RequestExecutor.execute(getContext(),GetContractsVersion.createRequest(),new BeanResultObserver() {
            @Override
            public void onNext(BaseBean mBean) {
                switch (mBean.getResultCode()) {
                    case 200:
                        ContractsVersionBean mVersionBean = (ContractsVersionBean) mBean;
                        if (mVersionBean.getResult() != Integer.parseInt("" + SpUtils.getValue("contracts_verion", Integer.valueOf(-1)))) {
                            // getContractsData only sends the request, so the new version is
                            // stored before the reload's result arrives.
                            getContractsData();
                            SpUtils.putValueCompat("contracts_verion", Integer.valueOf(mVersionBean.getResult()));
                        }
                        break;
                    case 400:
                    case 600:
                        ToastUtils.show2(mBean.getErrorMsg());
                        break;
                    default:
                        ToastUtils.show2(mBean.getErrorMsg());
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        initTitleBar();
        mTitleBarView.setBackText(getString(R.string.main_tab_contacts));

        mTitleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });
        // mTvChar receives the letter currently under the finger on the index bar.
        mLetterView.setTextView(mTvChar);
        mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mAdapter != null && !TextUtils.isEmpty(s)) {
                    // The adapter maps the first character to the first list position for that
                    // letter. A result of -1 means no item has that letter, so the list stays
                    // where it is.
                    int section = mAdapter.getPositionForSelection(s.charAt(0));
                    if (section != -1 && mListView != null) {
                        mListView.setSelection(section);
                    }
                }
            }
        });
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContractsData();
            }
        });
        /**
         * 设置下拉刷新的按钮的颜色
         */
        mSwipRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        // Pull-to-refresh disables the layout during the load so a second pull cannot start
        // another request. It is re-enabled in the error branches of getContractsData or in
        // onPostExecute.
        mSwipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipRefreshLayout.setEnabled(false);
                getContractsData();

            }
        });
        /**ListView的点击事件**/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches mContracts because the adapter was built on that same list. A
                // person opens the person screen; a group opens the group screen with its
                // department id, name and user count.
                if (mContracts.get(position).getObj_type() == MAN) {
                    LinkManActivity.start(getActivity(), mContracts.get(position).getOpen_id(), mContracts.get(position).getDepartment_id(),  position);
                } else if (mContracts.get(position).getObj_type() == GROUP) {
                    ContractsActivity.start(getActivity(), mContracts.get(position).getDepartment_id(), mContracts.get(position).getDepartment(), mContracts.get(position).getUser_count());
                }
            }
        });
        /**ListView的长按事件**/
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mContracts.get(position).getObj_type() == MAN) {
                    // Only the lowest bit of op_type decides whether the remove option appears.
                    // For example, 5 gives "101", which ends in '1', so the dialog shows; 4 gives
                    // "100", so nothing happens.
                    String options = Integer.toBinaryString(mContracts.get(position).getOp_type());
                    if (options.charAt(options.length() - 1) == '1') {
                        final CustomAlertDialog dialog = new CustomAlertDialog(getContext());
                        dialog.addItem(getString(R.string.remove_contract), new CustomAlertDialog.OnItemClickListener() {
                            @Override
                            public void onClick() {
                                DialogUtil.showLoading(getActivity());
                            }
                        });
                        dialog.show();
                    }
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                return true;
            }
        });
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchContractActivity.class));
            }
        });
    }

    /**
     * Runs when the fragment is shown or hidden. Each time it becomes visible it sets the status
     * bar and sends the version check. On the first showing it also starts a full load, so both
     * requests go out together.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //false 代表fragment可见
        if (!hidden) {
            StatusBarUtil.setFragmentStatusBar(this);
        }

        if (!hidden && isFirstTime) {
            getContractsData();
            isFirstTime = false;
        }

        if (!hidden) {
            getContractsVersion();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy. LocalBroadcastManager only delivers
        // intents sent within this app's process.
        receiver = new MyReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("remove_position");
        itf.addAction("refresh_outerlink");
        itf.addAction("refresh_avatar");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, itf);
    }

    /**
     * Dismisses the loading dialog in every case. Only a 200 result shows the server's message and
     * reloads the list; any other code shows nothing further.
     */
    public void onOuterContractRemoved(BaseBean mbean) {
        DialogUtil.dismissLoading();
        if (mbean.getResultCode() == 200) {
            ToastUtils.show2(((AddContractBean) mbean).getResult().getMessage());
            getContractsData();//重新加载数据
        }
    }

    /**
     * 区分出联系人和分组数据
     **/
    private void divideData() {
        man.clear();
        mContracts_group.clear();
        // Each group keeps the server's order. Items whose obj_type is neither GROUP nor MAN go
        // into neither list.
        for (int i = 0; i < mContracts.size(); i++) {
            if (mContracts.get(i).getObj_type() == GROUP) {
                mContracts_group.add(mContracts.get(i));
            } else if (mContracts.get(i).getObj_type() == MAN) {
                man.add(mContracts.get(i));
            }
        }

        // The index bar is shown even when the list is empty.
        mLetterView.setVisibility(View.VISIBLE);

        // A task still running from an earlier load is cancelled, so the most recent load posts
        // its result. Each task sorts its own copy: the next load refills man on this thread
        // while an earlier task may still be sorting in the background.
        if (pinYinAsyncTask == null) {
            pinYinAsyncTask = new PinYinAsyncTask();
            pinYinAsyncTask.execute(new ArrayList<>(man));
        } else {
            pinYinAsyncTask.cancel(true);
            pinYinAsyncTask = new PinYinAsyncTask();
            pinYinAsyncTask.execute(new ArrayList<>(man));
        }
    }

    /**
     * Sorts a copy of the people off the UI thread. Then, on the UI thread, it rebuilds mContracts
     * as sorted people followed by the groups. Under AsyncTask, a cancelled task gets no
     * onPostExecute call, so its result is thrown away.
     */
    class PinYinAsyncTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {

        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... lists) {
            // lists[0] is the copy handed to execute in divideData, so the sort never touches man.
            List<ContractsItem> sorted = PinyinIndexer.sortContracts(lists[0]);
            return sorted;
        }

        @Override
        protected void onPostExecute(List<ContractsItem> contractsItems) {
            super.onPostExecute(contractsItems);
            // mContracts_group is read at posting time, so it holds the groups from the latest
            // divideData call.
            mContracts_man.clear();
            mContracts_man.addAll(contractsItems);
            mContracts.clear();
            mContracts.addAll(mContracts_man);
            mContracts.addAll(mContracts_group);
            //加上分组的数据
            mAdapter = new ContractsAdapter(getActivity(), mContracts);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            man.clear();
            // This is where a successful load stops the refresh spinner and re-enables
            // pull-to-refresh; the 200 branch of getContractsData leaves both to this step.
            mSwipRefreshLayout.setRefreshing(false);
            mSwipRefreshLayout.setEnabled(true);
            mLetterView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置显示数据还是无网等状态
     *
     * @param visibility
     */
    private final static int NODATA = 0;
    private final static int NONET = 1;
    private final static int NORMAL = 2;

    /**
     * Shows exactly one of the data, no-data and no-network containers. Any other value leaves all
     * three views unchanged.
     */
    private void setVisibility(int visibility) {
        if (visibility == NORMAL) {
            mrlData.setVisibility(View.VISIBLE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.GONE);
        } else if (visibility == NODATA) {
            mrlData.setVisibility(View.GONE);
            mllNoData.setVisibility(View.VISIBLE);
            mllNoNet.setVisibility(View.GONE);
        } else if (visibility == NONET) {
            mrlData.setVisibility(View.GONE);
            mllNoData.setVisibility(View.GONE);
            mllNoNet.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 删除外链通知广播接收器
     **/
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action handled here leads to the same full reload; the checks differ only in
            // which action string they match.
            if (intent.getAction().equals("remove_position")) {
                getContractsData();
            }

            if (intent.getAction().equals("refresh_outerlink")) {
                getContractsData();
            }

            if (intent.getAction().equals(MainContactsFragment.REFRESHDATA)) {
                getContractsData();
            }

            if (intent.getAction().equals("refresh_avatar")) {
                getContractsData();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onViewCreated, so broadcasts no longer reach this
        // fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
}
