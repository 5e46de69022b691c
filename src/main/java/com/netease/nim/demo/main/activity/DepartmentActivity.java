/*
 * Shows one department's contact list and lets the user walk the department tree, pick people or
 * whole departments, or share to one person. Each load fetches a department's entries, keeps the
 * department and person entries (obj_type 1 and 2), sorts the people by pinyin on a background
 * task, then lists the sorted people followed by the departments. Tapping a department reloads the
 * screen in place, while tapping a person confirms a share, opens a contact page or toggles
 * selection, depending on TransmitShareData's state. The department checkboxes add or remove the
 * department, its members and its related departments from the shared selection.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.LetterView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.activity.LinkManActivity;
import app.lorvoza.com.saas.module_contact.activity.TransmitBaseActivity;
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

import butterknife.BindView;

import com.belle.belletone.R;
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
 * 部门
 */
public class DepartmentActivity extends TransmitBaseActivity {
    @BindView(R.id.titlebar)
    TitleBarView titleBarView;
    public static final String DEPARTMENT_ID="departmentId";
    public static final String PARENT_ID="parentId";
    public static final String GROUP_NAME="group_name";
    private int departmentId;
    private int parentId;
    private boolean isClose;
    @BindView(R.id.letterview)
    LetterView mLetterView;
    @BindView(R.id.tv_char)
    TextView mTvChar;
    @BindView(R.id.lv_man)
    ListView mListView;
    private String groupName;
    private final int GROUP = 0x1;
    private final int MAN = 0x2;
    private List<ContractsItem> mContracts = new ArrayList<>();
    private List<ContractsItem> mContracts_man = new ArrayList<>();
    private List<ContractsItem> mContracts_group = new ArrayList<>();
    @BindView(R.id.ll_nodata)
    LinearLayout mllNodata;
    private ChoseContractsAdapter mAdapter;
    private PinYinAsyncTask mPinYinTask;

    private static final int NORMAL = 0;
    private static final int NODATA = 1;

    /**
     * Packs the three extras that onCreate reads back, where a missing id reads as 0.
     */
    public static void start(Context context, int departmentId, int parentId, String groupName) {
        Intent intent = new Intent(context, DepartmentActivity.class);
        intent.putExtra(DEPARTMENT_ID, departmentId);
        intent.putExtra(GROUP_NAME, groupName);
        intent.putExtra(PARENT_ID, parentId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_department;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing department id defaults to 0, and that value is still sent in the first
        // request.
        departmentId = getIntent().getIntExtra(DEPARTMENT_ID, 0);
        groupName = getIntent().getStringExtra(GROUP_NAME);
        // This first parentId only sets up the back button. Each successful load replaces it with
        // the loaded department's parent.
        parentId=getIntent().getIntExtra(PARENT_ID,0);
        getContractsData(departmentId, true);
        initView();
    }

    protected void initView() {
        // TransmitShareData states -1, 3, 4 and 5 hide the control bar and bottom view, and any
        // other state shows them. The item click handler below branches on the same states.
        if (TransmitShareData.getState()==-1||TransmitShareData.getState()==4||TransmitShareData.getState()==5||
        TransmitShareData.getState()==3){
            mRlCtrl.setVisibility(View.GONE);
            findViewById(R.id.bottom_view).setVisibility(View.GONE);
        }else{

            mRlCtrl.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(groupName)) {
            titleBarView.setTitleBarText(groupName);
        }
        // Parent 0 is treated as the top of the tree, so no back icon is shown.
        if (parentId==0){
            titleBarView.hideBackButton();
        }else{
            titleBarView.setBackIcon(R.drawable.back);

        }
        titleBarView.setMenuText2(getText(R.string.close));
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void menuListener(View view) {

            }

            @Override
            public void backListener(View view) {
                // isClose is set only by onContractsGet, to true when the loaded department's
                // parent is 0. Until the first response arrives it stays false, so back reloads
                // parentId inside this screen instead of closing it.
                if (isClose){
                    onBackPressed();
                }else{
                    getContractsData(parentId,true);
                }

            }

            @Override
            public void menu2Listener(View v) {
                onBackPressed();
            }
        });
        mLetterView.setTextView(mTvChar);
        mLetterView.setOnTouchingLetterChangedListener(new LetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mAdapter != null && !TextUtils.isEmpty(s)) {
                    // Jumps to the first list position the adapter maps to the touched letter's
                    // first character. -1 means no entry matches, and the list is left where it
                    // was.
                    int position = mAdapter.getPositionForSelection(s.charAt(0));
                    if (position != -1 && mListView != null) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // obj_type 2 is a person, the same value as MAN. obj_type 1 is a department, the
                // same value as GROUP. The position indexes mContracts, which is the adapter's own
                // list.
                if (mContracts.get(position).getObj_type()==2){
                    if (TransmitShareData.getState()==4||TransmitShareData.getState()==5||TransmitShareData.getState()==3){
                        DialogUtil.showConfirmDialog(DepartmentActivity.this, getString(R.string.sure_send_this_one), new ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                                DialogUtil.dismissDialog();

                            }
                            @Override
                            public void OnRightButtonClicked() {
                                // Replaces any selection with this one person as a P2P item, sends
                                // the share message and finishes the activities tracked by
                                // PartActivityManager. It then opens a P2P or team session
                                // according to the item's obj_type.
                                ContractsItem contractItem = TransmitShareData.getContractItem(mContracts.get(position).getAccid(), mContracts.get(position).getName_cn(), mContracts.get(position).getAvatar(), TransmitShareData.P2P);

                                TransmitShareData.addSelected(contractItem);
                                SendMessageUtil.send(  getString(R.string.file_share));
                                PartActivityManager.getAppManager().finishAllActivity();
                                if (TransmitShareData.P2P==contractItem.getObj_type()){
                                    SessionHelper.startP2PSession(DepartmentActivity.this, contractItem.getAccid());
                                }else if (TransmitShareData.TEAM==contractItem.getObj_type()){
                                    SessionHelper.startTeamSession(DepartmentActivity.this, contractItem.getAccid());
                                }
                            }
                        });
                }else if(TransmitShareData.getState()==-1){
                        LinkManActivity.start(DepartmentActivity.this,mContracts.get(position).getOpen_id(),
                                mContracts.get(position).getDepartment_id(),position);
                    }else{
                        CheckBox checkBox = view.findViewById(R.id.cb_check);
                        if (checkBox.isEnabled()) {
                            // The box is flipped first. When it ends up checked, its final state
                            // becomes whatever addItem returns, so a rejected add unchecks it
                            // again.
                            checkBox.setChecked(!checkBox.isChecked());
                            ContractsItem contractItem = TransmitShareData.getContractItem(mContracts.get(position).getAccid(), mContracts.get(position).getName_cn(), mContracts.get(position).getAvatar(), TransmitShareData.P2P);
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(
                                        selectedContractersAdapter.addItem(contractItem));
                            } else {
                                selectedContractersAdapter.removeItem(contractItem);
                            }

                        }
                    }
                }else if (mContracts.get(position).getObj_type()==1){
                    // A department row loads that department into this same activity instead of
                    // starting a new screen.
                    getContractsData(mContracts.get(position).getDepartment_id(),true);
                }
            }
        });
        refreshGridView(true);


    }

    /**
     * The response reaches onContractsGet through onNext.
     */
    private void getContractsData(int departmentId, boolean isShowToast) {
        RequestExecutor.execute(this, GetContracts.createRequest(departmentId), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean response) {
                onContractsGet(response);
            }
        });
    }


    /**
     * NORMAL shows the letter bar again; divideData then hides it when there are no people.
     */
    private void setVisibility(int type) {
        if (NODATA == type) {
            mllNodata.setVisibility(View.VISIBLE);
            mLetterView.setVisibility(View.GONE);
            mTvChar.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);

        } else if (type == NORMAL) {
            mllNodata.setVisibility(View.GONE);
            mLetterView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
    private void divideData(){

        // 将数据进行分组
        mContracts_group.clear();
        mContracts_man.clear();
        for (int i = 0; i < mContracts.size(); i++) {
            if (mContracts.get(i).getObj_type() == GROUP) {
                mContracts_group.add(mContracts.get(i));
            } else if (mContracts.get(i).getObj_type() == MAN) {
                mContracts_man.add(mContracts.get(i));
            }
        }
        // mContracts stays empty, and the list shows nothing, until the sort task refills it.
        // Entries whose obj_type is neither GROUP nor MAN are dropped here.
        mContracts.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mContracts_man.size()==0) {
        mLetterView.setVisibility(View.GONE);
         }
        // Pinyin sorting runs off the main thread; each load cancels the previous task and sorts
        // its own copy of the people, whose result fills the shared mContracts.
        if (mPinYinTask != null) {
            // cancel(false) does not interrupt a running sort. A cancelled AsyncTask never reaches
            // onPostExecute, so an older, slower load cannot append its people to mContracts after
            // a newer one.
            mPinYinTask.cancel(false);
        }
        mPinYinTask = new PinYinAsyncTask();
        mPinYinTask.execute(new ArrayList<ContractsItem>(mContracts_man));


    }
    /**
     * Result code 200 is success. Codes 400 and 600 fall through to the same toast as any other
     * code.
     */
    private void onContractsGet(final BaseBean baseBean) {
        int code = baseBean.getResultCode();
        switch (code) {
            case 200:
                final ContractsForBelleBean contracts = (ContractsForBelleBean) baseBean;
               // getResult() may be null, so the data list is read only when it is present.
               List<ContractsItem> datas= contracts.getResult()!=null ? contracts.getResult().getData() : null;
               mContracts.clear();
               if (datas!=null &&datas.size()>0){
                   mContracts.addAll(datas);
               }

                // The empty or normal layout is picked from the raw entry count, before divideData
                // filters by type. For example, a response holding only departments stays NORMAL,
                // and divideData then hides the letter bar.
                if (mContracts.size() > 0) {
                    setVisibility(NORMAL);
                } else {
                    setVisibility(NODATA);
                }
               divideData();
                // The current department's data updates navigation state. For example, parent_id 0
                // sets isClose and hides the back icon, so back and the close menu both leave the
                // screen. A nonzero parent makes back load that parent.
                if ( contracts.getResult()!=null  &&contracts.getResult().getCurrent()!=null){
                    parentId=contracts.getResult().getCurrent().getParent_id();
                    if (parentId==0){
                        isClose=true;
                        titleBarView.hideBackButton();
                    }else{
                        isClose=false;
                        titleBarView.setBackIcon(R.drawable.back);

                    }
                    if (!TextUtils.isEmpty(contracts.getResult().getCurrent().getDepartment())){
                        titleBarView.setTitleBarText(contracts.getResult().getCurrent().getDepartment());
                    }
                }
                break;
            case 400:

            case 600:
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
            default:
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
        }
    }
    /**
     * Handles the member list fetched when a department checkbox in the adapter is toggled. The
     * checkbox already shows the new state, so isChecked() tells whether to add or remove.
     */
    private void onGetDepartmentAllUser(final BaseBean response,final int departmenId,String departmentName,final CheckBox checkBox) {
        int code = response.getResultCode();
        switch (code) {
            case 200:
                // The family request is sent first, and its callback reads the checkbox state when
                // that response arrives, not the state at this moment.
                RequestExecutor.execute(this, GetDepartmentFamily.createRequest(departmenId),new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean response) {
                        onGetDepartmentFamily(response,checkBox.isChecked());
                    }
                });
                final DepartmentsAllContractsBean allContractsBean = (DepartmentsAllContractsBean) response;
               // Checked adds the department id with its name, and adds each member as a P2P item.
               // Unchecked removes the department id and the same members by the same key fields.
               if (checkBox.isChecked()){
                   TransmitShareData.addSelectedDepartment(departmenId,departmentName);
                   if ( allContractsBean!=null && allContractsBean.getResult()!=null && allContractsBean.getResult().getUser_list()!=null && allContractsBean.getResult().getUser_list().size()>0){
                       for ( int i=0;i<allContractsBean.getResult().getUser_list().size();i++){
                           DepartmentsAllContractsData   info= allContractsBean.getResult().getUser_list().get(i);
                        ContractsItem contractItem = TransmitShareData.getContractItem(info.getAccid(), info.getName_cn(), info.getAvatar(), TransmitShareData.P2P);
                           selectedContractersAdapter.addItem(contractItem);
                       }
                   }
               }else{
                   TransmitShareData.removeSelectedDepartment(departmenId);
                   if ( allContractsBean!=null && allContractsBean.getResult()!=null && allContractsBean.getResult().getUser_list()!=null && allContractsBean.getResult().getUser_list().size()>0){
                       for ( int i=0;i<allContractsBean.getResult().getUser_list().size();i++){
                           DepartmentsAllContractsData info= allContractsBean.getResult().getUser_list().get(i);

                           ContractsItem contractItem = TransmitShareData.getContractItem(info.getAccid(), info.getName_cn(), info.getAvatar(), TransmitShareData.P2P);
                           selectedContractersAdapter.removeItem(contractItem);
                       }
                   }
               }

                break;
            case 400:

            case 600:
                // On failure the checkbox is flipped back, so it matches the unchanged selection.
                checkBox.setChecked(!checkBox.isChecked());
                ToastUtils.show2(response.getErrorMsg());
                break;
            default:

                checkBox.setChecked(!checkBox.isChecked());
                ToastUtils.show2(response.getErrorMsg());
                break;

        }
    }
    /**
     * Uses the department's related ids: checking adds every descendant id with an empty name.
     * Unchecking removes every descendant and also every ancestor, so no parent department stays
     * marked as selected once part of it is deselected.
     */
    private void onGetDepartmentFamily(final BaseBean response,boolean checked) {
        int code = response.getResultCode();
        switch (code) {
            case 200:
               final DepartmentFamilyBean familyBean = (DepartmentFamilyBean) response;
                int[] ancesters= familyBean.getResult().getAncester();
                int[] descendants= familyBean.getResult().getDescendant();
                if (checked){
                    for (int i=0;i<descendants.length;i++){
                        TransmitShareData.addSelectedDepartment(descendants[i],"");
                    }
                }else{
                    for (int i=0;i<descendants.length;i++){
                        TransmitShareData.removeSelectedDepartment(descendants[i]);

                    }
                    for (int i=0;i<ancesters.length;i++){
                        TransmitShareData.removeSelectedDepartment(ancesters[i]);
                    }
                }

                break;
            case 400:

            case 600:
                ToastUtils.show2(response.getErrorMsg());
                break;
            default:
                ToastUtils.show2(response.getErrorMsg());
                break;
        }
    }
    @Override
    public void onRemove() {

    }

    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        // mAdapter exists only after the first PinYinAsyncTask finishes, so it is only refreshed
        // once it exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // selectedContractersAdapter is refreshed on every call, whether or not mAdapter exists
        // yet.
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

    /**
     * Sorts on a background thread and publishes on the main thread. It is the only place that
     * fills mContracts and creates mAdapter.
     */
    class PinYinAsyncTask extends AsyncTask<List<ContractsItem>, Void, List<ContractsItem>> {

        private PinYinAsyncTask() {
        }

        @Override
        protected List<ContractsItem> doInBackground(List<ContractsItem>... lists) {
            // lists[0] is the copy of mContracts_man passed to execute in divideData.
            List<ContractsItem> items = PinyinIndexer.sortContracts(lists[0]);
            return items;
        }

        @Override
        protected void onPostExecute(List<ContractsItem> contracts) {
            super.onPostExecute(contracts);
            // People come first in pinyin order, then departments in response order. The letter
            // index and click positions both rely on this order.
            mContracts.addAll(contracts);mContracts.addAll(mContracts_group);
            // A new adapter is built for every completed load, and its department callback is set
            // up again each time.
            mAdapter = new ChoseContractsAdapter(DepartmentActivity.this, mContracts);
            mAdapter.setGetDataListener(new GetDataListener() {
                @Override
                public void getData(final int departmenId,final String departmentName,final CheckBox checkBox) {
                    // Fetches the department's members, capped by SpUtils.getGroupMaxSize(), and
                    // passes the same checkbox on so the result can be applied to it or rolled
                    // back.
                    RequestExecutor.execute(DepartmentActivity.this, GetDepartmentAllUser.createRequest(departmenId, SpUtils.getGroupMaxSize()),new BeanResultObserver() {
                        @Override
                        public void onNext(BaseBean response) {
                            onGetDepartmentAllUser(response,departmenId,departmentName,checkBox);
                        }
                    });
                }
            });
            // The list view may already be unbound and null by the time the task finishes, so it
            // is checked first.
            if (mListView!=null){
                mListView.setAdapter(mAdapter);
            }

        }
    }


}
