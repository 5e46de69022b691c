/*
 * Shows one department's contacts as a list: people sorted by pinyin with a letter index, then
 * sub-groups, plus a search bar and a no-data panel. onViewCreated reads the department id, title
 * and size from the arguments, registers a local broadcast receiver and starts the request.
 * onContractsGet fills mContracts, divideData splits it into people and groups, and
 * PinYinAsyncTask sorts the people off the main thread before building a new adapter over
 * mContracts. Tapping a row opens a person or group screen, and a confirmed removal deletes the
 * row and broadcasts its position to other instances.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.lib_base.ui.dialog.CustomAlertDialog;
import app.lorvoza.com.saas.lib_base.widget.LetterView;
import app.lorvoza.com.saas.module_contact.activity.ContractsActivity;
import app.lorvoza.com.saas.module_contact.activity.LinkManActivity;
import app.lorvoza.com.saas.module_contact.activity.SearchContractActivity;
import app.lorvoza.com.saas.module_contact.adapter.ContractsAdapter;
import app.lorvoza.com.saas.module_contact.entity.AddContractBean;
import app.lorvoza.com.saas.module_contact.entity.ContractsForBelleBean;
import app.lorvoza.com.saas.module_contact.requests.GetContracts;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.DialogUtil;
import unnamed.PinyinIndexer;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

public class ContractsFragmentForBelle extends BaseFragment1 {


    @BindView(R.id.letterview)
    LetterView mLetterView;

    @BindView(R.id.lv_man)
    ListView mListView;


    @BindView(R.id.tv_char)
    TextView mTvChar;

    @BindView(R.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R.id.ll_nodata)
    LinearLayout mllNodata;

    /**
     * Not bound by annotation; onViewCreated looks it up and fills it with the group size from the
     * arguments.
     */
    TextView groupSize;

    private ContractsAdapter mAdapter;

    /**
     * Values of ContractsItem obj_type: 1 marks a group row, 2 a person row; divideData drops rows
     * with any other value.
     */
    private final int GROUP = 1;
    private final int MAN = 2;

    /**
     * Backing list of the adapter, so ListView positions index straight into it; it is empty
     * between divideData and the end of PinYinAsyncTask.
     */
    private List<ContractsItem> mContracts = new ArrayList<>();

    /**
     * Arguments to setVisibility.
     */
    private static final int NORMAL = 0;
    private static final int NODATA = 1;
    /**
     * Row picked by the last long-press removal, read later by onOuterContractRemoved.
     */
    private int remove_position;

    /**
     * Partitions of the server result filled by divideData; the group list is appended after the
     * sorted people.
     */
    private List<ContractsItem> mContracts_man = new ArrayList<>();
    private List<ContractsItem> mContracts_group = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return app.lorvoza.com.saas.module_contact.R.layout.fragment_contracts;
    }

    @Override
    public void initView() {

        mLetterView.setTextView(mTvChar);
        mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                // mAdapter stays null until the first sort finishes, so touches before then do
                // nothing; -1 means no row starts with that letter.
                if (mAdapter != null && !TextUtils.isEmpty(s)) {
                    int position = mAdapter.getPositionForSelection(s.charAt(0));
                    if (position != -1) {
                        if (mListView != null) {
                            mListView.setSelection(position);
                        }
                    }
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose obj_type is neither MAN nor GROUP open nothing.
                if (mContracts.get(position).getObj_type() == MAN) {
                    LinkManActivity.start(getActivity(), mContracts.get(position).getOpen_id(), mContracts.get(position).getDepartment_id(), position);
                } else if (mContracts.get(position).getObj_type() == GROUP) {
                    ContractsActivity.start(getActivity(), mContracts.get(position).getDepartment_id(), mContracts.get(position).getDepartment(), mContracts.get(position).getUser_count());
                }
            }
        });

        //设置搜索栏的点击监听
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().startActivity(new Intent(getActivity(), SearchContractActivity.class));
            }
        });

        //长按删除外部联系人
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (mContracts.get(position).getObj_type() == MAN) {
                    // Tests the lowest bit of op_type: 5 becomes "101", which ends in '1', so the
                    // menu appears; 4 becomes "100" and no menu is shown.
                    String temp = Integer.toBinaryString(mContracts.get(position).getOp_type());
                    if (temp.charAt(temp.length() - 1) == '1') {
                        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
                        dialog.addItem("移除收藏联系人", new CustomAlertDialog.OnItemClickListener() {
                            @Override
                            public void onClick() {
                                DialogUtil.showLoading(getActivity());
                                remove_position = position;

                            }
                        });
                        dialog.show();
                    }
                }
                // Returning true consumes the press, so no click follows, even when no menu was
                // shown.
                return true;
            }
        });
    }

    @Override
    public void backListener(View v) {
        super.backListener(v);
        getActivity().finish();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drops a receiver left from an earlier view of this fragment so a re-created view does
        // not register a second one.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
        receiver = new MyReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("remove_position");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, localIntentFilter);

        // getArguments() must be non-null; a missing departmentId or group_size reads as 0.
        int department = getArguments().getInt("departmentId");
        getContractsData(department, true);

        ImageView iv_back = (ImageView) rootView.findViewById(app.lorvoza.com.saas.module_contact.R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        TextView tv_title = (TextView) rootView.findViewById(app.lorvoza.com.saas.module_contact.R.id.tv_title);
        tv_title.setText(getArguments().getString("group_name"));

        groupSize = (TextView) rootView.findViewById(app.lorvoza.com.saas.module_contact.R.id.tv_groupsize);
        // For example, group_size 12 shows as "12人".
        groupSize.setText(getArguments().getInt("group_size") + "人");
    }

    private MyReceiver receiver;

    private Intent mSentRemoveIntent;

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender check compares object identity with the last intent this instance sent,
            // not the extras.
            if (intent.getAction().equals("remove_position") && intent != mSentRemoveIntent) {
                // A missing extra reads as 0; the size check ignores positions past the end, such
                // as 5 in a five-row list.
                int position = intent.getIntExtra("remove_position", 0);
                if (mContracts.size() > position) {
                    mContracts.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * 获取通讯录列表
     */
    private void getContractsData(int departmentId, boolean isPullRefresh) {
        // Only onNext is handled; its result goes straight to onContractsGet.
        RequestExecutor.execute(getContext(), GetContracts.createRequest(departmentId), new BeanResultObserver(){
            @Override
            public void onNext(BaseBean var) {
                onContractsGet(var);
            }
        });

    }

    /**
     * 联系人列表请求的回调
     */
    private void onContractsGet(BaseBean obj) {

        int code = obj.getResultCode();
        switch (code) {
            case 200:
                // A 200 reply must be a ContractsForBelleBean or the cast throws; the list is
                // cleared first, so a null or empty result leads to the no-data panel.
                List<ContractsItem> list = ((ContractsForBelleBean) obj).getResult().getData();
                mContracts.clear();
                if (list != null && list.size() > 0) {
                    mContracts.addAll(list);

                }
                if (mContracts.size() > 0) {
                    setVisibility(NORMAL);
                } else {
                    setVisibility(NODATA);
                }
                // Runs even when nothing came back, which empties both partitions and hides the
                // letter bar.
                divideData();

                break;
            // These codes and any others only toast the error message and leave the current list
            // unchanged.
            case 400:
            case 600:
                ToastUtils.show2(obj.getErrorMsg());
                break;
            default:
                ToastUtils.show2(obj.getErrorMsg());
        }
    }


    /**
     * NODATA hides list, search, letter bar and letter hint; NORMAL changes only the no-data
     * panel, search bar and list, leaving the other two as they were.
     */
    private void setVisibility(int type) {
        if (NODATA == type) {
            mllNodata.setVisibility(View.VISIBLE);
            mllSearch.setVisibility(View.GONE);
            mLetterView.setVisibility(View.GONE);
            mTvChar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);


        } else if (NORMAL == type) {
            mllNodata.setVisibility(View.GONE);
            mllSearch.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Keeps server order within each partition, e.g. [group G, person B, person A] gives groups
     * [G] and people [B, A].
     */
    private void divideData() {
        mContracts_group.clear();
        mContracts_man.clear();
        for (int i = 0; i < mContracts.size(); i++) {
            if (mContracts.get(i).getObj_type() == GROUP) {
                mContracts_group.add(mContracts.get(i));
            } else if (mContracts.get(i).getObj_type() == MAN) {
                mContracts_man.add(mContracts.get(i));
            }
        }
        // Refilled by PinYinAsyncTask.onPostExecute once sorting ends.
        mContracts.clear();

        //如果不存在联系人，则隐藏字母
        if (mContracts_man.size() == 0) {
            mLetterView.setVisibility(View.GONE);
        }
        // Only the people are sorted, on a background thread; groups keep server order.
        new PinYinAsyncTask().execute(mContracts_man);
    }

    class PinYinAsyncTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {

        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... params) {
            return PinyinIndexer.sortContracts(params[0]);
        }

        @Override
        protected void onPostExecute(List<ContractsItem> contracts) {
            super.onPostExecute(contracts);
            // Runs on the main thread and puts people first, then groups: sorted people [A, B] and
            // groups [G] give [A, B, G].
            mContracts.addAll(contracts);
            mContracts.addAll(mContracts_group);

            // A new adapter is made on every load; the null check covers a view that no longer
            // exists.
            mAdapter = new ContractsAdapter(getActivity(), mContracts);
            if (mListView != null) {
                mListView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 带remove的回复
     */
    public void onOuterContractRemoved(BaseBean obj) {
        // Closes the loading indicator started from the long-press menu.
        DialogUtil.dismissLoading();
        int code = obj.getResultCode();
        switch (code) {
            case 200:
                // A 200 reply must be an AddContractBean or the cast throws.
                AddContractBean bean = (AddContractBean) obj;
                if (bean!=null
                        && bean.getResult()!=null
                        && !TextUtils.isEmpty(bean.getResult().getMessage()))
                    ToastUtils.show2(bean.getResult().getMessage());
                // Only a data value of 1 removes the row; remove_position indexes mContracts as it
                // was at the long press.
                if (bean!=null && bean.getResult()!=null && bean.getResult().getData() == 1) {
                    ToastUtils.show2(bean.getResult().getMessage());
                    // This instance removes its own row directly; the broadcast then tells other
                    // instances to drop the same position. Its own receiver recognises the intent
                    // it sent and skips it.
                    mContracts.remove(remove_position);
                    mAdapter.notifyDataSetChanged();
                    Intent intent = new Intent("remove_position");
                    intent.putExtra("remove_position", remove_position);
                    mSentRemoveIntent = intent;
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);

        super.onDestroy();
    }
}
