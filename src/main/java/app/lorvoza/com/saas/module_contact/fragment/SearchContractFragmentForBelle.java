/*
 * Runs a live search of contacts and departments as the user types, showing up to three of each in
 * two lists, each with a title header and a "look more" footer. Each non-blank text change calls
 * getData, which sends two requests carrying the current text and pageIndex. A response is applied
 * only if the box still holds the same text; onSearchDataReceived or onDepartmentGet then rebuilds
 * its list and calls setVisibility. The two handlers share the no-data and no-network panels, so
 * the no-data panel appears only once both shown lists are empty. Header and footer views are
 * cached by their title text so the same instances can later be removed.
 */
package app.lorvoza.com.saas.module_contact.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.DepartmentListActivity;
import app.lorvoza.com.saas.module_contact.activity.LinkManActivity;
import app.lorvoza.com.saas.module_contact.adapter.ContractsAdapter;
import app.lorvoza.com.saas.module_contact.adapter.DepartmentAdapter;
import app.lorvoza.com.saas.module_contact.entity.ContractsBean;
import app.lorvoza.com.saas.module_contact.requests.GetDepartments;
import app.lorvoza.com.saas.module_contact.requests.GetSearchContract;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.main.activity.DepartmentActivity;
import com.netease.nim.demo.main.activity.MoreContractsActivity;
import com.netease.nim.demo.main.entity.SearchDepartmentBean;
import com.netease.nim.demo.main.entity.SearchDepartmentItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

/**
 * @ClassName SearchContractFragmentForBelle
 */

public class SearchContractFragmentForBelle extends BaseFragment1 {

    private EditText mEdittext;
    private TextView mCancel;
    private ListView mContractsListView;
    private ListView mDepartmentListView;
    private ContractsAdapter contractsAdapter;
    private DepartmentAdapter departmentAdapter;
    private LinearLayout mNodata;
    private LinearLayout mNoNet;
    private Button mBtnRefresh;

    // 三种显示状态
    private static final int NODATA = 0;
    private static final int NONET = 1;
    private static final int NORMAL = 2;
    /**
     * mData is the list handed to the contacts adapter and holds at most three items; mAllContract
     * keeps every returned contact for the "look more" screen. Both are cleared and refilled in
     * place rather than reassigned.
     */
    private List<ContractsItem> mData = new ArrayList<>();
    private List<ContractsItem> mAllContract = new ArrayList<>();
    /**
     * mDepartments is the list handed to the department adapter and holds at most three items;
     * mAllDepartments keeps every returned department for DepartmentListActivity.
     */
    private List<SearchDepartmentItem> mDepartments = new ArrayList<>();
    private List<SearchDepartmentItem> mAllDepartments = new ArrayList<>();

    // 请求页数
    private int pageIndex = 1;

    /**
     * Inflated header and footer views, looked up by their tag text in getHeaderView and
     * getFooterView, so a later remove call receives the same View instance that was added.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_contract;
    }

    @Override
    public void initView() {
        TransmitShareData.clear();
        mEdittext = (EditText) rootView.findViewById(R.id.et_search);
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that is blank after trimming, such as "   ", clears both lists and shows
                // the no-data state instead of sending a request. Any other edit, including each
                // keystroke, starts both searches.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    getData();
                } else {
                    noResult();
                }
            }
        });
        mEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action searches, but returning true reports every editor action as
                // handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(mEdittext.getText().toString().trim())) {
                        getData();
                    } else {
                        noResult();
                    }
                }
                return true;
            }
        });

        mCancel = (TextView) rootView.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mNodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        mNoNet = (LinearLayout) rootView.findViewById(R.id.ll_nonet);
        mBtnRefresh = (Button) rootView.findViewById(R.id.btn_clickload);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with whatever text the box holds now, reusing the same two requests as
                // typing.
                getData();// 重试
            }
        });
        mContractsListView = (ListView) rootView.findViewById(R.id.lv_contracts);
        mDepartmentListView = (ListView) rootView.findViewById(R.id.lv_department);
        contractsAdapter = new ContractsAdapter(getActivity(), mData, ContractsAdapter.TYPE_SEARCH);
        departmentAdapter = new DepartmentAdapter(getContext(), mDepartments);
        mContractsListView.setAdapter(contractsAdapter);
        mDepartmentListView.setAdapter(departmentAdapter);
        mContractsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header, positions 1 to 3 are the shown contacts, and position
                // 4 is the footer, which exists only when more than three matched. With five
                // results, tapping position 2 opens mData.get(1), and tapping position 4 opens the
                // full list from mAllContract.
                if (i >= 4) {// 点击查看更多
                    MoreContractsActivity.start(getContext(), getString(R.string.contract), mEdittext.getText().toString(), mAllContract);
                } else if (i > 0) {// 点击列表中的某一个联系人
                    // The position shifted by one for the header is passed along as the index.
                    LinkManActivity.start(getActivity(), mData.get(i - 1).getOpen_id(), mData.get(i - 1).getDepartment_id(), i - 1);
                }
            }
        });
        mDepartmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same position layout as the contacts list: header at 0, up to three departments,
                // and the "look more" footer at 4.
                if (i >= 4) {// 点击查看更多
                    DepartmentListActivity.start(getContext(), mEdittext.getText().toString(), mAllDepartments);
                } else if (i > 0) {// 点击列表中的某一个部门
                    DepartmentActivity.start(getContext(), mDepartments.get(i - 1).getDepartment_id(), mDepartments.get(i - 1).getParent_id(), mDepartments.get(i - 1).getDepartment());
                }
            }
        });
    }

    /*  处理没有结果时的界面 */
    private void noResult() {
        // Both lists are emptied before setVisibility(NODATA), so that method's both-empty check
        // passes and the no-data panel is shown.
        mData.clear();
        mDepartments.clear();
        contractsAdapter.notifyDataSetChanged();
        departmentAdapter.notifyDataSetChanged();

        // The cached instances are looked up by the same strings used when adding. Removing a view
        // that is not attached simply does nothing.
        mContractsListView.removeHeaderView(getHeaderView(getString(R.string.contact)));
        mContractsListView.removeFooterView(getFooterView(getString(R.string.look_more_contracts)));
        mDepartmentListView.removeHeaderView(getHeaderView(getString(R.string.department)));
        mDepartmentListView.removeFooterView(getFooterView(getString(R.string.look_more_department)));
        setVisibility(NODATA);
    }

    /*  请求服务器获取数据  */
    private void getData() {
        // The text is captured once so each response can be matched against the query that
        // produced it.
        final String query = mEdittext.getText().toString();
        RequestExecutor.execute(getActivity(), GetSearchContract.createRequest(query, pageIndex), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean bean) {
                // Drops stale replies. If "a" and then "ab" are typed, the reply for "a" arriving
                // after the box reads "ab" is ignored.
                if (query.equals(mEdittext.getText().toString())) {
                    onSearchDataReceived(bean);
                }
            }
        });
        RequestExecutor.execute(getActivity(), GetDepartments.createRequest(query, pageIndex), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean bean) {
                if (query.equals(mEdittext.getText().toString())) {
                    onDepartmentGet(bean);
                }
            }
        });
    }

    /*   请求获得数据   */
    public void onSearchDataReceived(BaseBean bean) {
        // The previous contact results and their header and footer are cleared for every response,
        // errors included. This happens before any add, so at most one header and one footer are
        // ever attached.
        mData.clear();
        mAllContract.clear();
        mContractsListView.removeHeaderView(getHeaderView(getString(R.string.contact)));
        mContractsListView.removeFooterView(getFooterView(getString(R.string.look_more_contracts)));
        // 200 is the only code that fills the list. 400 and 600 switch panels, and every other
        // code only shows the error message.
        switch (bean.getResultCode()) {
            case 200: {
                ContractsBean contactsBean = (ContractsBean) bean;
                // 获取结果
                if (null != contactsBean && null != contactsBean.getResult() && contactsBean.getResult().size() > 0) {
                    // 显示normal界面
                    setVisibility(NORMAL);
                    // 数据适配器产生操作
                    for (int i = 0; i < contactsBean.getResult().size(); i++) {
                        // Each returned item gets obj_type 2, including those past the first three
                        // that reach MoreContractsActivity through mAllContract.
                        contactsBean.getResult().get(i).setObj_type(2);
                        if (i < 3) {
                            mData.add(contactsBean.getResult().get(i));
                        }
                    }
                    // The whole result is kept so the footer can open all matches, not just the
                    // three shown.
                    mAllContract.addAll(contactsBean.getResult());
                    if (mData.size() <= 0) {
                        mContractsListView.removeHeaderView(getHeaderView(getString(R.string.contact)));
                    } else {
                        mContractsListView.addHeaderView(getHeaderView(getString(R.string.contact)));
                    }
                    // The footer appears only when some results are hidden. Three results give no
                    // footer; four or more give three rows plus the footer.
                    if (contactsBean.getResult().size() > 3) {
                        mContractsListView.addFooterView(getFooterView(getString(R.string.look_more_contracts)));
                    } else {
                        mContractsListView.removeFooterView(getFooterView(getString(R.string.look_more_contracts)));
                    }
                    contractsAdapter.notifyDataSetChanged();
                } else {
                    // 暂无搜索结果
                    setVisibility(NODATA);
                }
                break;
            }
            case 400: {
                // 暂无搜索
                setVisibility(NODATA);
                break;
            }
            case 600: {
                // 请求异常,网络异常
                setVisibility(NONET);
                break;
            }
            // The default case falls into the same block as 500, 404 and 401, so unknown codes
            // toast bean.getErrorMsg() and leave the panels as they were.
            default:
            case 500:
            case 404:
            case 401: {
                // 其他异常， 提示
                ToastUtils.show2(bean.getErrorMsg());
                break;
            }
        }
    }

    /**
     * Mirrors onSearchDataReceived for departments, but the items sit one level deeper under
     * getResult().getData(), are not given an obj_type, and are copied to mAllDepartments before
     * the first three are picked.
     */
    public void onDepartmentGet(BaseBean bean) {
        mDepartments.clear();
        mAllDepartments.clear();
        mDepartmentListView.removeHeaderView(getHeaderView(getString(R.string.department)));
        mDepartmentListView.removeFooterView(getFooterView(getString(R.string.look_more_department)));
        switch (bean.getResultCode()) {
            case 200: {
                // The cast assumes a 200 reply from GetDepartments is a SearchDepartmentBean. The
                // null and size checks that follow cover an absent result, an absent data list, or
                // an empty one.
                SearchDepartmentBean departmentBean = (SearchDepartmentBean) bean;
                // 获取结果
                if (null != departmentBean && null != departmentBean.getResult() && null != departmentBean.getResult().getData() && departmentBean.getResult().getData().size() > 0) {
                    // 显示normal界面
                    setVisibility(NORMAL);
                    mAllDepartments.addAll(departmentBean.getResult().getData());
                    // 数据适配器产生操作
                    for (int i = 0; i < departmentBean.getResult().getData().size(); i++) {
                        if (i < 3) {
                            mDepartments.add(departmentBean.getResult().getData().get(i));
                        }
                    }
                    if (mDepartments.size() <= 0) {
                        mDepartmentListView.removeHeaderView(getHeaderView(getString(R.string.department)));
                    } else {
                        mDepartmentListView.addHeaderView(getHeaderView(getString(R.string.department)));
                    }
                    if (departmentBean.getResult().getData().size() > 3) {
                        mDepartmentListView.addFooterView(getFooterView(getString(R.string.look_more_department)));
                    } else {
                        mDepartmentListView.removeFooterView(getFooterView(getString(R.string.look_more_department)));
                    }
                    departmentAdapter.notifyDataSetChanged();
                } else {
                    // 暂无搜索结果
                    setVisibility(NODATA);
                }
                break;
            }
            case 400: {
                // 暂无搜索
                setVisibility(NODATA);
                break;
            }
            case 600: {
                // 请求异常,网络异常
                setVisibility(NONET);
                break;
            }
            default:
            case 500:
            case 404:
            case 401: {
                // 其他异常， 提示
                ToastUtils.show2(bean.getErrorMsg());
                break;
            }
        }
    }

    /**
     * 设置控件显示隐藏
     *
     * @param type
     */
    private void setVisibility(int type) {
        // Because the two requests answer separately, an empty reply from one must not hide
        // results the other already shows. The no-data panel therefore appears only when both
        // mData and mDepartments are empty; otherwise this call changes nothing.
        if (type == NODATA) {
            if (mData.size() <= 0 && mDepartments.size() <= 0) {
                mContractsListView.setVisibility(View.GONE);
                mNoNet.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
        } else if (type == NONET) {
            // The no-network state hides the contacts list and shows the panel whose button calls
            // getData again.
            mContractsListView.setVisibility(View.GONE);
            mNoNet.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        } else if (type == NORMAL) {
            // Any non-empty reply from either request makes the contacts list visible and hides
            // both status panels.
            mContractsListView.setVisibility(View.VISIBLE);
            mNoNet.setVisibility(View.GONE);
            mNodata.setVisibility(View.GONE);
        }

    }

    /**
     * Returns null for an empty title. Otherwise it returns the cached view tagged with that
     * title, or inflates global_search_header with no parent, sets its text and tag to the title,
     * and caches it. This reuse is what lets removeHeaderView find the view added earlier for the
     * same title.
     */
    private View getHeaderView(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        for (int i = 0; i < this.headerViews.size(); i++) {
            if (s.equals(this.headerViews.get(i).getTag())) {
                return this.headerViews.get(i);
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.global_search_header, null);
        TextView tvHeaderText = (TextView) view.findViewById(R.id.tv_header);
        tvHeaderText.setText(s);
        view.setTag(s);
        this.headerViews.add(view);
        return view;
    }

    /**
     * Works like getHeaderView but inflates global_search_look_more and caches into footerViews. A
     * given title therefore always maps to one footer View instance.
     */
    private View getFooterView(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        for (int i = 0; i < this.footerViews.size(); i++) {
            if (s.equals(this.footerViews.get(i).getTag())) {
                return this.footerViews.get(i);
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.global_search_look_more, null);
        TextView tvFootText = (TextView) view.findViewById(R.id.tv_look_more);
        tvFootText.setText(s);
        view.setTag(s);
        this.footerViews.add(view);
        return view;
    }

}
