/*
 * A forwarding step that lists recent one-to-one chat partners for selection and keeps the picks
 * in the base class's selectedContractersAdapter. initData stores the group size limit and then
 * resolves recent P2P contacts through two chained SDK calls: queryRecentContacts, then
 * fetchUserInfo. The resulting users, minus those whose extension type is 2, become ContractsItems
 * in recentContracters. Row taps toggle a checkbox and add or remove the item. The base hooks
 * onRemove and onSelectedDataChanged redraw the rows, and the latter also redraws the selection
 * grid.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.AddressListForChooseForBelleActivity;
import app.lorvoza.com.saas.module_contact.activity.IMSearchContractForBelleActivity;
import app.lorvoza.com.saas.module_contact.activity.TransmitBaseActivity;
import app.lorvoza.com.saas.module_contact.adapter.RecentContractersAdapter;
import app.lorvoza.com.saas.module_contact.entity.GroupMaxSizeBean;
import app.lorvoza.com.saas.module_contact.requests.GetGroupMaxSize;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;
import unnamed.SpUtils;

/**
 * 转发时选择最近面熟的最近聊天用户界面
 *
 * */
public class RecentContractersActivity extends TransmitBaseActivity {

    TitleBarView mTitleBar;
    LinearLayout mllSearch;
    private LinearLayout mllAddressList;
    private ListView mlvRecentContracters;
    RecentContractersAdapter adapter;
    /**
     * Backs the adapter and is indexed by row position in the click handler; it stays empty until
     * the user info fetch succeeds.
     */
    List<ContractsItem> recentContracters = new ArrayList<>();

    /**
     * WITH_HELPER is kept in the intent so the address list button can pass it on unchanged.
     */
    public static final void start(Context context,int withHelper) {
        Intent intent = new Intent();
        intent.putExtra(AddressListForChooseForBelleActivity.WITH_HELPER,withHelper);
        intent.setClass(context, RecentContractersActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the callbacks started in initData call
        // adapter.notifyDataSetChanged and initView creates the adapter.
        initView();
        initData();
    }

    @Override
    public void onRemove() {
        // Redraws the rows after the base class reports a removal from the selection.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent_contracters;
    }

    private void initData() {
        // The company's group size limit (group/config), which the create and invite steps check.
        RequestExecutor.execute(this, GetGroupMaxSize.createRequest(), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean bean) {
                // The limit is stored only on code 200 with a non-null result; otherwise the value
                // saved earlier stays.
                if (bean.getResultCode() == 200 && ((GroupMaxSizeBean) bean).getResult() != null) {
                    SpUtils.setGroupMaxSize(((GroupMaxSizeBean) bean).getResult().getMax_user());
                }
            }
        });
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // On any other code, or null recents, nothing is fetched and the list
                        // stays as it was.
                        if (code == 200 && recents != null) {
                            List<String> accountList = new ArrayList<>();
                            for (int i = 0; i < recents.size(); i++) {
                                    // Team sessions are skipped. For example, recents A (P2P), B
                                    // (team) and C (P2P) give accountList [A, C].
                                    if (recents.get(i).getSessionType()== SessionTypeEnum.P2P){
                                        accountList.add(recents.get(i).getContactId());
                                    }
                            }
                            // With no P2P partners, no fetch is made and the list stays empty.
                            if (accountList.size() > 0) {
                                NIMClient.getService(UserService.class).fetchUserInfo(accountList).setCallback(new RequestCallback<List<NimUserInfo>>() {
                                    @Override
                                    public void onSuccess(List<NimUserInfo> param) {
                                        if (param != null && param.size() > 0) {
                                            // An explicit iterator is used because it.remove() is
                                            // the only way to drop entries from param while
                                            // looping without a ConcurrentModificationException.
                                            for (Iterator<NimUserInfo> it = param.iterator(); it.hasNext();) {
                                                NimUserInfo info = it.next();
                                                Map<String, Object> map = info.getExtensionMap();
                                                // Users without an extension map are always kept.
                                                if (map == null) {
                                                    continue;
                                                }
                                                // Continuing the example, if C has type 2 only A is
                                                // shown; this filter changes the list that was
                                                // passed to the callback.
                                                if (map.containsKey("type") && (int)map.get("type") == 2) {
                                                    it.remove();
                                                }
                                            }
                                            // Cleared just before rebuilding, so the rows match
                                            // the latest fetch and no user appears twice.
                                            recentContracters.clear();
                                            for (NimUserInfo info : param) {
                                                ContractsItem item = TransmitShareData.getContractItem(info.getAccount(), info.getName(), info.getAvatar(), "", TransmitShareData.P2P);
                                                recentContracters.add(item);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailed(int code) {

                                    }

                                    @Override
                                    public void onException(Throwable exception) {

                                    }
                                });
                            }
                        }
                    }
                });
    }

    private void initView() {
        mTitleBar = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBar.setTitleBarText(getResources().getString(R.string.chose_contracter));
        mTitleBar.setBackIcon(R.drawable.back);
        mTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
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

        mllSearch = (LinearLayout) findViewById(R.id.ll_search);
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchContractForBelleActivity.start(RecentContractersActivity.this, true, false);
            }
        });

        mllAddressList = (LinearLayout) findViewById(R.id.ll_address_list);

        mllAddressList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes WITH_HELPER on, using 0 when the extra is absent.
                AddressListForChooseForBelleActivity.start(RecentContractersActivity.this,
                        getIntent().getIntExtra(AddressListForChooseForBelleActivity.WITH_HELPER, 0));
            }
        });

        mlvRecentContracters = findViewById(R.id.lv_recentcontracters);
        mlvRecentContracters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
                // Taps on rows with a disabled checkbox are ignored.
                if (cbCheck.isEnabled()){
                    // The box is toggled first; when checked, addItem's result sets its final
                    // state, so an add that is refused unchecks it again.
                    cbCheck.setChecked(!cbCheck.isChecked());
                    final ContractsItem contractsItem = TransmitShareData.getContractItem(
                            recentContracters.get(position).getAccid(),recentContracters.get(position).getName_cn(),recentContracters.get(position).getAvatar(),TransmitShareData.P2P);
                    if (cbCheck.isChecked()) {
                        cbCheck.setChecked(selectedContractersAdapter.addItem(contractsItem));
                    } else {
                        selectedContractersAdapter.removeItem(contractsItem);
                    }
                }
            }
        });
        // Created after the listener and with an empty list, which initData's callbacks fill
        // later.
        adapter = new RecentContractersAdapter(this,recentContracters);
        mlvRecentContracters.setAdapter(adapter);
        // Draws the selection grid from the base class's current state when the screen opens.
        refreshGridView(true);
    }

    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        adapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }
}
