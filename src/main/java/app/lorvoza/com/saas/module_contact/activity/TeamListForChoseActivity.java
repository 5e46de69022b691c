/*
 * Lists every team returned by the NIM TeamService and lets the user either send to one team after
 * confirming or toggle teams into the shared selection, depending on TransmitShareData.getState().
 * list is one instance shared by the adapter and the query callback, which clears and refills it
 * and then notifies the adapter. Tapping the search bar opens SearchTeamActivity. Changes to the
 * selection come back through onRemove and onSelectedDataChanged, which redraw the rows and the
 * selected grid.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.R2;
import app.lorvoza.com.saas.module_contact.adapter.TeamForChoseAdapter;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.SendMessageUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import butterknife.BindView;

import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtil;
import unnamed.ButtonClickListener;

public class TeamListForChoseActivity extends TransmitBaseActivity {

    @BindView(R2.id.listview)
    ListView listView;

    /**
     * Backs the adapter for the whole screen; only cleared and refilled, never replaced, so the
     * adapter keeps seeing it.
     */
    private List<ContractsItem> list = new ArrayList<>();

    private BaseAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, TeamListForChoseActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_list_for_chose;
    }

    private void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText("选择群组");
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchTeamActivity.start(TeamListForChoseActivity.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // States 5 and 4 confirm and send to the tapped team; other states toggle its
                // checkbox.
                if (TransmitShareData.getState()==5||TransmitShareData.getState()==4){
                    DialogUtil.showConfirmDialog(TeamListForChoseActivity.this, getString(R.string.sure_send_this_one), new ButtonClickListener() {
                        @Override
                        public void OnLeftButtonClicked() {
                            DialogUtil.dismissDialog();

                        }

                        @Override
                        public void OnRightButtonClicked() {
                            // Here the session is started before the item is added and the message
                            // is sent, the reverse of the search screen; list.get(i) is read at
                            // confirm time.
                            if (TransmitShareData.P2P==list.get(i).getObj_type()){
                                // 跳转到聊天页面
                                SessionHelper.startP2PSession(TeamListForChoseActivity.this, list.get(i).getAccid());
                            }else if (TransmitShareData.TEAM==list.get(i).getObj_type()){
                                SessionHelper.startTeamSession(TeamListForChoseActivity.this, list.get(i).getAccid());
                            }
                            // 添加到选中数据的集合中
                            TransmitShareData.addSelected(list.get(i));

                            //发送消息
                            SendMessageUtil.send(getString(R.string.file_share));
                            //结束
                            PartActivityManager.getAppManager().finishAllActivity();

                        }
                    });
                }else{
                    CheckBox checkBox = view.findViewById(R.id.cb_check);


                    // Only enabled boxes toggle; the tap flips the box by hand and then adds or
                    // removes the item.
                    if (checkBox.isEnabled()){
                        checkBox.setChecked(!checkBox.isChecked());
                        ContractsItem contractsItem= TransmitShareData.getContractItem(list.get(i).getAccid(),list.get(i).getName_cn(),
                                list.get(i).getAvatar(),TransmitShareData.TEAM);

                        if (checkBox.isChecked()){
                            boolean isAddSuccess=selectedContractersAdapter.addItem(contractsItem);
                            // If addItem refuses the team, the box is unchecked again to match the
                            // selection.
                            checkBox.setChecked(isAddSuccess);
                        }else{
                            selectedContractersAdapter.removeItem(contractsItem);
                        }
                    }

                }
            }
        });
        // The adapter wraps list itself, so the callback can refill it in place and notify instead
        // of building a new adapter.
        adapter = new TeamForChoseAdapter(this, list);
        listView.setAdapter(adapter);
        // The query is asynchronous, so the list shows empty until onSuccess; on failure or
        // exception it stays empty.
        NIMClient.getService(TeamService.class).queryTeamList()
                .setCallback(new RequestCallback<List<Team>>() {
                    @Override
                    public void onSuccess(List<Team> teams) {
                        // Clearing first keeps a repeated callback from duplicating rows.
                        list.clear();
                        for (Team contractsItem : teams) {
                            // Each team becomes an item with its id, name and icon, typed as
                            // TransmitShareData.TEAM.
                            ContractsItem item = TransmitShareData.getContractItem(contractsItem.getId(), contractsItem.getName(), contractsItem.getIcon(), TransmitShareData.TEAM);
                            list.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
        // Draws the selected grid once, before the team query returns.
        refreshGridView(true);
    }

    @Override
    protected void onRemove() {
        // Redraws the rows when onRemove is called, so their checked state can be re-read.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectedDataChanged() {
        // Runs the base handling first, then redraws the team rows, the selected adapter and the
        // grid.
        super.onSelectedDataChanged();
        adapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }
}
