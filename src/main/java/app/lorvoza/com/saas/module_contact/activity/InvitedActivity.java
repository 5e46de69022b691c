/*
 * Shows a pending invitation to a team chat and lets the user add the invited people to that team.
 * Startup chains two requests: it first loads the team's current members into hasInTeams, then
 * loads the invitation, so the grid adapter can mark people who are already members. The join
 * button re-reads the team size, adds the adapter's checked accounts that are not yet members
 * (trimmed to the free seats), posts a tip message to the team, and reports the invitation as
 * handled, which closes the screen on success. The callbacks share state through hasInTeams,
 * mContracts, mContractAccids, currentData, invitedAdapter and accounts.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.adapter.InvitedAdapter;
import app.lorvoza.com.saas.module_contact.entity.InviteForOwerBean;
import app.lorvoza.com.saas.module_contact.requests.GetInviteesList;
import app.lorvoza.com.saas.module_contact.requests.GetIsInviteesDealed;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nim.demo.cache.SimpleCallback;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BeanResultObserver;
import unnamed.DialogUtil;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class InvitedActivity extends BaseActivity1 {
    @Override
    public int getLayoutId() {
        return R.layout.activity_invited_list;
    }

    private GridView gridView;
    private LinearLayout llInvite;
    private Button btnJoin;

    TextView tv_count;
    LinearLayout ll_nodata;
    RelativeLayout rl_hasdata;

    private TextView tvInviter, tvInvitee, tvInviteMsg;

    /**
     * Intent extra key for the invitation id, read in initView and passed to both invitation
     * requests.
     */
    private static String INVITEDID = "inviteId";


    /**
     * Intent extra key for the team id, used for the member fetch, the team lookup, adding members
     * and the tip message.
     */
    private static String TEAMID = "teamId";

    String inviteId, teamId;


    /**
     * Loads the invitation and fills the screen; it is called only after the member list is in
     * hasInTeams. It dismisses the loading dialog shown in initView. A result code other than 200
     * shows the empty view and the server's error text. Otherwise it shows the inviter and the
     * first invitee. The count label reads "加入群聊" for one invitee and "等N人加入群聊" for more, so three
     * invitees give "等3人加入群聊". It then rebuilds the contact lists and binds the grid adapter.
     */
    void requestInvitationForOwer(String accid) {

        RequestExecutor.execute(this, GetInviteesList.createRequest(accid), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean bean) {
                DialogUtil.dismissLoading();
                if (bean.getResultCode() != 200) {
                    rl_hasdata.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.VISIBLE);
                    ToastUtils.show2(bean.getErrorMsg());


                } else {

                    InviteForOwerBean inviteForOwerBean = (InviteForOwerBean) bean;

                    // Kept for sendTip, which reads the inviter's accid and name from it when the
                    // tip message is built.
                    currentData = inviteForOwerBean;

                    if (inviteForOwerBean != null && inviteForOwerBean.getResult() != null) {


                        if (inviteForOwerBean.getResult().getInviter() != null && !TextUtils.isEmpty(inviteForOwerBean.getResult().getInviter().getName_cn())) {

                            tvInviter.setText(inviteForOwerBean.getResult().getInviter().getName_cn());
                        }

                        if (inviteForOwerBean != null && inviteForOwerBean.getResult().getInvitee() != null && inviteForOwerBean.getResult().getInvitee().size()>0
                                && inviteForOwerBean.getResult().getInvitee().get(0)!=null && !TextUtils.isEmpty(inviteForOwerBean.getResult().getInvitee().get(0).getName_cn())) {

                            tvInvitee.setText(inviteForOwerBean.getResult().getInvitee().get(0).getName_cn());

                            if(inviteForOwerBean.getResult().getInvitee().size()==1){
                                tv_count.setText("加入群聊");
                            }else {
                                tv_count.setText("等" + inviteForOwerBean.getResult().getInvitee().size() + "人加入群聊");
                            }



                        }


                        if (!TextUtils.isEmpty(inviteForOwerBean.getResult().getInvite_msg())) {

                            tvInviteMsg.setText(inviteForOwerBean.getResult().getInvite_msg());

                        } else {

                            // With no invite text, the whole message row is hidden instead of
                            // being left blank.
                            llInvite.setVisibility(View.GONE);
                        }
                        // Once the server marks the invitation as done, the button turns grey,
                        // reads "已确认" and stops taking clicks.
                        if (inviteForOwerBean.getResult().isDone()) {
                            btnJoin.setText("已确认");
                            btnJoin.setTextColor(getResources().getColor(R.color.color_999999));
                            btnJoin.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));
                            btnJoin.setClickable(false);
                        }

                        if (inviteForOwerBean != null && inviteForOwerBean.getResult().getInvitee() != null && inviteForOwerBean.getResult().getInvitee().size() > 0) {

                            // Both lists are cleared before refilling so that a repeated response
                            // does not duplicate entries. They are filled in step, so index i of
                            // each refers to the same invitee.
                            mContracts.clear();
                            mContractAccids.clear();

                            for (int i = 0; i < inviteForOwerBean.getResult().getInvitee().size(); i++) {

                                mContractAccids.add(inviteForOwerBean.getResult().getInvitee().get(i).getAccid());

                                mContracts.add(TransmitShareData.getContractItem(inviteForOwerBean.getResult().getInvitee().get(i).getAccid() ,
                                        inviteForOwerBean.getResult().getInvitee().get(i).getName_cn() , inviteForOwerBean.getResult().getInvitee().get(i).getAvatar(), null ,
                                        TransmitShareData.P2P ));
                            }
                        }


                    }


                    //已加入群聊
                    if (mContracts != null && hasInTeams != null && hasInTeams.keySet().containsAll(mContractAccids)) {

                        // Runs when every invitee accid is already a key of hasInTeams, and greys
                        // out the button. containsAll on an empty list returns true, so an
                        // invitation with no invitees also disables it. This also replaces the
                        // "已确认" label set above.
                        btnJoin.setText("加入群聊");
                        btnJoin.setTextColor(getResources().getColor(R.color.color_999999));
                        btnJoin.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));
                        btnJoin.setClickable(false);
                    }



                    // The adapter gets the member map and the done flag. The join button later
                    // reads the adapter's checked accounts, so clicks only work once this line has
                    // run.
                    invitedAdapter = new InvitedAdapter(InvitedActivity.this, mContracts,  hasInTeams, (( (InviteForOwerBean) bean).getResult().isDone()) );

                    gridView.setAdapter(invitedAdapter);


                    rl_hasdata.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);

                }

            }
        });
    }

    /**
     * 群聊按钮设置
     */
    public void setButtonView(int type) {

        // Type 0 greys the button out and makes it unclickable. Any other value gives white text
        // on the selected colour and makes it clickable. The label is "加入群聊" either way.
        if (type == 0) {
            btnJoin.setText("加入群聊");
            btnJoin.setTextColor(getResources().getColor(R.color.color_999999));
            btnJoin.setBackgroundColor(getResources().getColor(R.color.color_e5e5e5));
            btnJoin.setClickable(false);

        } else {


            btnJoin.setText("加入群聊");
            btnJoin.setTextColor(getResources().getColor(R.color.white));
            btnJoin.setBackgroundColor(getResources().getColor(R.color.bottom_selected));
            btnJoin.setClickable(true);
        }
    }

    /**
     * Tells the server the invitation has been handled. On 200 the activity finishes; on any other
     * code it shows the error and stays open.
     */
    void requestInvitationForOwerDone(String accid) {

        RequestExecutor.execute(this, GetIsInviteesDealed.createRequest(accid), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean bean) {
                if (bean.getResultCode() != 200) {
                    ToastUtils.show2(bean.getErrorMsg());


                } else {


                    finish();


                }
            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initView();

    }

    /**
     * Keys are the account ids of the team's current members. This file stores only null values in
     * it, so membership is tested by key alone.
     */
    Map<String, ContractsItem> hasInTeams = new HashMap<>();

    /**
     * Contact items for the invitees, built as P2P entries and shown in the grid.
     */
    private List<ContractsItem> mContracts = new ArrayList<>();
    private List<String> mContractAccids = new ArrayList<>();

    /**
     * The last successful invitation response; it stays null until requestInvitationForOwer
     * succeeds.
     */
    InviteForOwerBean currentData;

    private void initView() {


        TitleBarView titlebar = (TitleBarView) findViewById(R.id.titlebar);

        titlebar.setTitleBarText("被邀请成员");

        titlebar.setBackIcon(R.drawable.back);
        titlebar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View backView) {
                onBackPressed();
            }

            @Override
            public void menuListener(View menuView2) {

            }

            @Override
            public void menu2Listener(View menuView2) {

            }
        });

        rl_hasdata = findViewById(R.id.rl_hasdata);
        ll_nodata = findViewById(R.id.ll_nodata);
        // Both ids come from the launching intent under the keys above.
        inviteId = getIntent().getStringExtra(INVITEDID);
        teamId = getIntent().getStringExtra(TEAMID);

        // Dismissed in requestInvitationForOwer's response handler, so it stays visible through
        // both chained requests.
        DialogUtil.showLoading(this);

        // The invitation request is started only inside this callback, so hasInTeams is complete
        // before the adapter and the membership check use it.
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result) {


                for (TeamMember teamMember : result) {


                    hasInTeams.put(teamMember.getAccount(), null);
                }


                requestInvitationForOwer(inviteId);
            }
        });


        tvInviter = (TextView) findViewById(R.id.tv_inviter);
        tvInvitee = (TextView) findViewById(R.id.tv_invitee);
        tvInviteMsg = (TextView) findViewById(R.id.tv_invite_msg);

        btnJoin = (Button) findViewById(R.id.btn_join);


        // A join click first looks the team up to get its current member count. A failed lookup
        // does nothing; an exception shows a local-error toast.
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {

                    @Override
                    public void onSuccess(Team param) {

                        // The comparison is strict, so a team already at SpUtils.getGroupMaxSize()
                        // is refused with the "team is full" toast.
                        if (param.getMemberCount() < SpUtils.getGroupMaxSize()) {

                            inviteMembers(teamId, invitedAdapter.getMembersChecked());
                        } else {
                            Toast.makeText(InvitedActivity.this, "群人数已达上限，进群失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                        Toast.makeText(InvitedActivity.this, "本地操作异常", Toast.LENGTH_LONG).show();

                    }
                });


            }
        });


        gridView = (GridView) findViewById(R.id.listview);
        llInvite = (LinearLayout) findViewById(R.id.ll_invite_msg);
        tv_count = findViewById(R.id.tv_count);









    }

    /**
     * Set when the invitation response arrives; the join button's handler reads its checked
     * members.
     */
    InvitedAdapter invitedAdapter;

    String getName(String accid) {

        return NimUserInfoCache.getInstance().getUserName(accid);
    }

    /**
     * Posts a team tip message whose remote extension carries the inviter, up to three member
     * names, the full count, and type 1001. With five selected ids it adds the first three names
     * and sets count to 5; with three or fewer, every name is added. The unread count is disabled
     * for this message, and the message is marked successful before it is sent.
     */
    void sendTip(ArrayList<String> mSelectedId) {
        Map<String, Object> content = new HashMap<>(1);
        content.put("invite_id", currentData.getResult().getInviter().getAccid());
        content.put("inviter", currentData.getResult().getInviter().getName_cn());
        List<String> members = new ArrayList<>();
        if (mSelectedId != null && mSelectedId.size() > 3) {
            members.add(getName(mSelectedId.get(0)));
            members.add(getName(mSelectedId.get(1)));
            members.add(getName(mSelectedId.get(2)));
        } else {

            for (String id : mSelectedId) {
                members.add(getName(id));
            }
        }


        content.put("members", members);
        content.put("count", mSelectedId.size());
        content.put("type", 1001);

        IMMessage message = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        message.setContent("[群信息更新]");
        message.setRemoteExtension(content);

        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        message.setConfig(config);

        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).sendMessage(message, true);

    }

    /**
     * Cleared at the start of each inviteMembers call. It ends up holding exactly the accounts
     * passed to addMembers, and sendTip then receives it.
     */
    ArrayList<String> accounts = new ArrayList<>();

    /**
     * 邀请群成员
     */
    private void inviteMembers(String tid, final ArrayList<String> members) {
        accounts.clear();
        Map<String, TeamMember> loc = new HashMap<>();


        // A one-element array so that the anonymous callback can record whether trimming happened.
        // It is copied into finalFlag for the nested callback.
        final boolean[] flag = {false};

        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {


                // A null list means the query failed; the code is shown and nothing is added.
                if (result == null) {
                    ToastUtils.show2("invite members failed, code=" + code);
                    return;
                }
                for (TeamMember tm : result) {
                    loc.put(tm.getAccount(), tm);
                }
                for (String member : members) {
                    if (!loc.containsKey(member)) {
                        accounts.add(member);
                    }
                }

                Team team = TeamDataCache.getInstance().getTeamById(tid);

                // Team size comes from the local TeamDataCache. For example, with a maximum of
                // 200, 198 members and 5 new accounts, 203 exceeds 200, so only indices 0 and 1
                // are kept and the partial-success toast is shown.
                if (team.getMemberCount() + accounts.size() > SpUtils.getGroupMaxSize()) {

                    flag[0] = true;



                    List<String> accounts1 = new ArrayList<>();
                    for (int i = 0; i < accounts.size(); i++) {
                        //选择小于可以容纳的群成员 个
                        if (i < SpUtils.getGroupMaxSize() - team.getMemberCount()) {
                            accounts1.add(accounts.get(i));
                        }
                    }

                    accounts.clear();
                    accounts.addAll(accounts1);
                }

                final boolean finalFlag = flag[0];
                NIMClient.getService(TeamService.class).addMembers(tid, accounts).setCallback(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> failedAccounts) {


                        if (finalFlag) {

                            ToastUtils.showRes(R.string.create_team_part_success);
                        } else {

                            ToastUtils.show2("添加群成员成功");
                        }


                        // The trimmed list is passed, so the tip's count and names match the
                        // accounts that were actually added.
                        sendTip(accounts);

                        requestInvitationForOwerDone(inviteId);

                    }

                    @Override
                    public void onFailed(int code) {

                        // This code is treated as the invitation being sent and gets its own
                        // toast. On this path no tip is posted and the invitation is not reported
                        // as handled.
                        if (code == ResponseCode.RES_TEAM_INVITE_SUCCESS) {
                            ToastUtils.showRes(R.string.team_invite_members_success);
                        } else {

                            ToastUtils.show2("invite members failed, code=" + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });

            }
        });
    }
}
