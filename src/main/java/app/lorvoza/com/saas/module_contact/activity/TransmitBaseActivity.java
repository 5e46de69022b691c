/*
 * Drives the confirm step of a contact picker: depending on a state held in TransmitShareData it
 * forwards shared content, invites the picked contacts into an existing team, or creates a new
 * advanced team from them. onCreate wires the confirm button and the grid, and refreshGridView
 * keeps the grid width and button label in step with the selection. Invites take either a verified
 * path (showEditDialog, requestInvitation, sendTip) or a direct one (inviteMembers, sendTip2).
 * Team creation and untrimmed invites post a tip message into the team; those invites then clear
 * the selection, close the tracked picker screens and open the team session.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.widget.CustomDialog;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.R2;
import app.lorvoza.com.saas.module_contact.adapter.SelectedContractersAdapter;
import app.lorvoza.com.saas.module_contact.entity.InviteBean;
import app.lorvoza.com.saas.module_contact.requests.PostInviteToGroup;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManagerNew;
import app.lorvoza.com.saas.module_contact.utils.SendMessageUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;
import app.lorvoza.com.saas.module_contact.widget.MultiTranSendMessageDialog;

import butterknife.BindView;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.NimUserInfoCache;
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
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.umeng.socialize.UMShareListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ShareDataListener;
import unnamed.SpUtils;
import unnamed.DialogUtil;
import unnamed.ToastUtils;
import unnamed.StringUtil;
import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;

/**
 * Subclasses supply onRemove, which runs just before a picked contact is dropped from the grid.
 * Each instance registers with TransmitShareData in onCreate and unregisters in onDestroy.
 */
public abstract class TransmitBaseActivity extends BaseActivity1 implements ShareDataListener {
    @BindView(R2.id.rlCtrl)
    protected RelativeLayout mRlCtrl;
    @BindView(R2.id.contact_select_area_grid)
    GridView mGridView;
    @BindView(R2.id.contact_select_area)
    HorizontalScrollView mScrollView;
    @BindView(R2.id.btnSelect)
    Button btnSelect;
    /**
     * Display names of the contacts actually sent in the last verified invite. requestInvitation
     * fills it and its async callback reads it for sendTip. It stays index-aligned with the
     * open_id list.
     */
    List<String> userNames = new ArrayList<>();
    /**
     * Member names gathered by createAdvancedTeam and handed to onCreateSuccess once the team
     * exists. It is reused across calls, so it is cleared at the start of each.
     */
    List<String> namesTemp = new ArrayList<>();


    /**
     * Stores the listener in the static umShareListener before launching TransmitActivity for a
     * result. The state-3 dialog later reports confirm to it through onResult and cancel through
     * onCancel.
     */
    public static void start(Activity activity, int request_code, UMShareListener mUMShareListener) {
        Intent intent = new Intent();
        umShareListener = mUMShareListener;
        intent.setClass(activity, TransmitActivity.class);
        activity.startActivityForResult(intent, request_code);
    }

    /**
     * Shared by all instances, so the listener from the most recent start call applies. It may be
     * null, which the state-3 handlers check.
     */
    private static UMShareListener umShareListener;

    /**
     * Shows a non-cancelable dialog with a message box for invites that need verification. Only
     * its cancel and confirm buttons close it.
     */
    public void showEditDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_yaoqing, null);
        EditText editText = (EditText) view.findViewById(R.id.content_update);
        CustomDialog dialog = new CustomDialog(context);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current selection into a fresh list so requestInvitation iterates a
                // snapshot of the picked items.
                List<ContractsItem> accids = new ArrayList<>();
                accids.addAll(TransmitShareData.getSelected());
                requestInvitation(TransmitShareData.getTeamId(), editText.getText().toString(), accids);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The content view is set after show(). It fills the width and height with weight 0.6.
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.6f));
        dialog.setCancelable(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the dialog bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Sends the invite request with each contact's open_id rather than its accid. On a 200 result
     * it looks up the team owner and posts the invite tip.
     */
    void requestInvitation(String teamId, String content, List<ContractsItem> accids) {
        List<String> accidsOpenID = new ArrayList<>();
        userNames.clear();
        for (ContractsItem contactsBean : accids) {
            // getUserInfo reads local user info. A selected accid that is not cached yet is
            // skipped.
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(contactsBean.getAccid());
            Map<String, Object> map = user == null ? null : user.getExtensionMap();
            // Contacts without an open_id in their extension map are left out of both lists, so
            // accidsOpenID and userNames keep the same length and order. Example: three picked
            // contacts, one lacking an open_id, give two ids and two names.
            if (map != null && map.get("open_id") != null) {
                accidsOpenID.add((String) map.get("open_id"));
                userNames.add(contactsBean.getName_cn());
            }
        }
        RequestExecutor.execute(this, PostInviteToGroup.createRequest(teamId, content, accidsOpenID), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean t) {
                // Any result code other than 200 shows the server's error message and stops;
                // nothing is cleared or closed.
                if (t.getResultCode() != 200) {
                    ToastUtils.show2(t.getErrorMsg());
                } else {
                    // On success the response is cast to InviteBean to read the invite id that
                    // goes into the tip.
                    String id = ((InviteBean) t).getResult().getInvite_id();
                    NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                        @Override
                        public void onResult(int code, List<TeamMember> result, Throwable exception) {
                            // Stays empty if no member of type Owner is found, and the tip then
                            // carries an empty owner.
                            String ownerAccount = "";
                            // A null result, as when code reports failure, is treated as an empty
                            // list.
                            for (TeamMember mbr : result != null ? result : new ArrayList<TeamMember>()) {
                                if (mbr.getType() == TeamMemberType.Owner) {
                                    ownerAccount = mbr.getAccount();
                                    break;
                                }
                            }
                            // sendTip reads the team id from TransmitShareData, so it has to run
                            // before TransmitShareData.clear() below.
                            sendTip(id,ownerAccount,userNames);
                            ToastUtils.show2("邀请入群成功，请等待管理员审核");
                            TransmitShareData.clear();
                            // Closes the tracked picker screens and the team-related screens
                            // before the team session is opened.
                            PartActivityManager.getAppManager().finishAllActivity();
                            PartActivityManagerNew.getAppManager().finishActivityForTeam();
                            NimUIKit.startTeamSession(TransmitBaseActivity.this, teamId);
                        }
                    });
                }
            }
        });
    }



    /**
     * Posts a tip message into the current team describing the verified invite. Its remote
     * extension carries the invite id, the inviter's display name, the owner account, up to three
     * member names, the full count and type 1002. Example: five names give the first three under
     * members and a count of 5, while three or fewer names are copied whole.
     */
    void sendTip(String id,String owner, List<String> data) {
        Map<String, Object> content = new HashMap<String, Object>(1);
        content.put("invite_id", id);
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(NimUIKit.getAccount());
        String userName = user.getName();
        content.put("inviter", userName);
        content.put("owner", owner);
        List<String> tempMs = new ArrayList<>();
        if (data != null && data.size() > 3) {
            tempMs.add(data.get(0));
            tempMs.add(data.get(1));
            tempMs.add(data.get(2));
        }else {
            tempMs.addAll(data);
        }
        content.put("members", tempMs);
        content.put("count", data.size());
        content.put("type", 1002);
        // The target team comes from TransmitShareData rather than from a parameter, unlike
        // sendTip2.
        IMMessage msg = MessageBuilder.createTipMessage(TransmitShareData.getTeamId(), SessionTypeEnum.Team);
        msg.setContent("[群信息更新]");
        msg.setRemoteExtension(content);
        CustomMessageConfig config = new CustomMessageConfig();
        // With enableUnreadCount off the tip does not raise the unread count. The status is also
        // set to success locally before sending.
        config.enableUnreadCount = false;
        msg.setConfig(config);
        msg.setStatus(MsgStatusEnum.success);
        // The false argument sends it as a new message rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after super.onCreate, so binding must already have
        // happened by then.
        super.onCreate(savedInstanceState);

        // Registers this screen as a ShareDataListener with TransmitShareData; onDestroy undoes
        // this.
        TransmitShareData.addRegister(this);

        // Tracked so finishAllActivity can close every picker screen at once after an action.
        PartActivityManager.getAppManager().addActivity(this);

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (TransmitShareData.getState()) {
                    case 1:
                        // State 1 fetches the team from the server to check its current member
                        // count before inviting.
                        NIMClient.getService(TeamService.class).searchTeam(TransmitShareData.getTeamId()).setCallback(new RequestCallback<Team>() {
                            @Override
                            public void onSuccess(Team param) {
                                // Only a team below SpUtils.getGroupMaxSize() takes more members.
                                // Teams needing verification go through the message dialog, and
                                // others through a direct addMembers call.
                                if ((param.getMemberCount() < SpUtils.getGroupMaxSize())) {
                                    if (TransmitShareData.isNeedverify()) {
                                        showEditDialog(TransmitBaseActivity.this);
                                    } else {
                                        inviteMembers(TransmitShareData.getTeamId(), TransmitShareData.getAccids());
                                    }
                                } else {
                                    Toast.makeText(TransmitBaseActivity.this, "群人数已达上限，无法邀请", Toast.LENGTH_LONG).show();
                                }

                            }

                            // A failed lookup leaves the screen as it is and shows no message.
                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });

                        break;
                    case 0:
                        // creatTeam only starts the async create, so the selection is cleared and
                        // the screens finished before the result arrives. The team name and
                        // namesTemp are built synchronously beforehand, so this clear does not
                        // change them.
                        creatTeam(TransmitShareData.getAccids());
                        TransmitShareData.clear();
                        PartActivityManager.getAppManager().finishAllActivity();
                        break;
                    case 2:
                        List<String> accids = TransmitShareData.getAccids();
                        // State 2 appends the selected person's account to the picked accids, so
                        // that person also becomes a member of the new team.
                        accids.add(TransmitShareData.getSelectedPersonAccount());
                        creatTeam(accids);
                        TransmitShareData.clear();
                        PartActivityManager.getAppManager().finishAllActivity();
                        break;
                    case 4:
                        // States 4 and 5 send the shared content after confirmation and differ
                        // only in the text passed to SendMessageUtil.send.
                        MultiTranSendMessageDialog multiTranSendMessageDialog = new MultiTranSendMessageDialog(TransmitBaseActivity.this, new MultiTranSendMessageDialog.ClickOkListener() {
                            @Override
                            public void onOkClicked() {

                                SendMessageUtil.send(getString(R.string.file_share));
                                PartActivityManager.getAppManager().finishAllActivity();
                            }
                        });
                        multiTranSendMessageDialog.show();
                        break;
                    case 5:
                        MultiTranSendMessageDialog multiTranSendMessageDialog1 = new MultiTranSendMessageDialog(TransmitBaseActivity.this, new MultiTranSendMessageDialog.ClickOkListener() {
                            @Override
                            public void onOkClicked() {
                                SendMessageUtil.send("文件分享");
                                PartActivityManager.getAppManager().finishAllActivity();
                            }
                        });
                        multiTranSendMessageDialog1.show();
                        break;
                    case 3:
                        // State 3 reports the result to the share listener from start(), marks the
                        // appointed activity RESULT_OK if there is one, and finishes all picker
                        // screens. Cancel only reports onCancel and keeps the screens open.
                        MultiTranSendMessageDialog multiTranSendMessageDialog2 = new MultiTranSendMessageDialog(TransmitBaseActivity.this, new MultiTranSendMessageDialog.ClickOkListener() {
                            @Override
                            public void onOkClicked() {

                                if (umShareListener != null) {
                                    umShareListener.onResult(null);
                                }
                                if (PartActivityManager.getAppManager().getAppointActivity() != null) {
                                    PartActivityManager.getAppManager().getAppointActivity().setResult(RESULT_OK, new Intent());
                                }
                                PartActivityManager.getAppManager().finishAllActivity();
                            }
                        });
                        multiTranSendMessageDialog2.show();
                        multiTranSendMessageDialog2.setOnCancelClicked(new MultiTranSendMessageDialog.ClickCancelListener() {
                            @Override
                            public void onCancelClicked() {
                                if (umShareListener != null) {
                                    umShareListener.onCancel(null);
                                }
                            }
                        });

                        break;
                }
            }
        });

        // The adapter is created before the grid's click listener and setAdapter are set up, so
        // the grid has it from that point on.
        selectedContractersAdapter = new SelectedContractersAdapter(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onRemove runs before the item is removed, so a subclass still sees the old
                // selection. The position indexes into getSelected(), so the adapter must show the
                // picked items in that same order.
                onRemove();
                TransmitShareData.removeSelected(TransmitShareData.getSelected().get(position).getAccid());
                refreshGridView(false);
            }
        });
        mGridView.setAdapter(selectedContractersAdapter);

        // Also tracked for finishActivityForTeam, which the invite paths call after a successful
        // invite.
        PartActivityManagerNew.getAppManager().addActivityForTeam(this);
    }

    protected abstract void onRemove();

    /**
     * Resizes the grid to one column per picked item and updates the confirm button. Pass true to
     * scroll to the newest item.
     */
    protected void refreshGridView(boolean scrollEnd) {
        int size = TransmitShareData.getSelected().size();
        int allWidth = getResources().getDimensionPixelSize(R.dimen.dp40);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.dp44);
        // The grid is made exactly size times dp44 wide so that every column fits on one row
        // inside the horizontal scroll view. Each column is dp40 plus dp4 spacing, which matches
        // that step. Example: three picked items give a grid three dp44 widths wide with three
        // columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size * itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(allWidth);
        mGridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp4)); // 间距
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(TransmitShareData.getSelected().size());
        if (scrollEnd) {
            // The scroll is posted so it runs after the new layout width is applied; run directly,
            // getWidth would still return the old width.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(mGridView.getWidth(), 0);
                }
            });
        }

        // The label shows the current count, and the button is disabled when nothing is picked.
        btnSelect.setText("确定(" + TransmitShareData.getSelected().size() + ")");
        if (TransmitShareData.getSelected().size() > 0) {
            btnSelect.setEnabled(true);
        } else {
            btnSelect.setEnabled(false);
        }
    }

    @Override
    public void onSelectedDataChanged() {

    }

    @Override
    public void onSelectedMax(int size) {
        // Called when the selection limit is hit; the toast reports size as the most that can be
        // forwarded at once.
        ToastUtils.show2("最多可一次转发给" + size + "个人或群组");
    }

    public SelectedContractersAdapter selectedContractersAdapter;

    @Override
    public void onDestroy() {
        // Unregistering first stops further selection callbacks from reaching a destroyed screen.
        TransmitShareData.removeRegister(this);
        PartActivityManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 发送群信息更新通知
     */
    void sendTip2(String gid, String ownerAccount, List<String> data, String s) {
        // Builds the same payload as sendTip, with these differences: the invite id is empty, the
        // inviter's account is added under inviter_id, the type is 1001, the team comes from gid
        // and the caller's text becomes the content. members still holds at most the first three
        // names, and count is the full list size.
        Map<String, Object> content = new HashMap<>(1);
        content.put("invite_id", "");
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(NimUIKit.getAccount());
        String userName = user.getName();
        content.put("inviter", userName);
        content.put("inviter_id", NimUIKit.getAccount());
        content.put("owner", ownerAccount);
        List<String> tempMs = new ArrayList<>();
        if (data != null && data.size() > 3) {
            tempMs.add(data.get(0));
            tempMs.add(data.get(1));
            tempMs.add(data.get(2));
        }else {
            tempMs.addAll(data);
        }
        content.put("members", tempMs);
        content.put("count", data.size());
        content.put("type", 1001);
        IMMessage msg = MessageBuilder.createTipMessage(gid, SessionTypeEnum.Team);
        msg.setRemoteExtension(content);
        msg.setContent(s);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        msg.setConfig(config);
        msg.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
    }

    /**
     * Adds accounts directly to the team, trimming the list in place when it would exceed the
     * group limit. The current count comes from the local TeamDataCache, not from the server.
     */
    private void inviteMembers(final String teamId, ArrayList<String> accounts) {
        boolean isOverFlow = false;
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        int haveCount = team.getMemberCount();
        int allCount = accounts.size() + haveCount;
        // Example: with a limit of 200, 195 members and 8 accounts the total is 203, so only
        // indexes 0 to 4 are kept (i < 5). The caller's list is then replaced with those five.
        if (allCount > SpUtils.getGroupMaxSize()) {
            isOverFlow = true;
        }

        final boolean flag = isOverFlow;
        if (flag) {
            List<String> acs = new ArrayList<>();
            for (int i = 0; i < accounts.size(); i++) {
                if (i < SpUtils.getGroupMaxSize() - haveCount) {
                    acs.add(accounts.get(i));
                }
            }
            accounts.clear();
            accounts.addAll(acs);
        }
        List<String> userNamesTemp = new ArrayList<>();
        userNamesTemp.clear();
        // Names are looked up after trimming, so the tip lists only the accounts actually sent.
        for (int i = 0; i < accounts.size(); i++) {
            userNamesTemp.add(NimUserInfoCache.getInstance().getUserName(accounts.get(i)));
        }
        NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                // A trimmed invite only shows the partial-success toast. No tip is posted and the
                // screens stay open.
                if (flag) {
                    ToastUtils.showRes(R.string.create_team_part_success);
                } else {
                    NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                        @Override
                        public void onResult(int code, List<TeamMember> result, Throwable exception) {
                            String ownerAccount = "";
                            // The owner is looked up because the tip carries it; ownerAccount
                            // stays empty when no owner is found.
                            for (TeamMember mbr : result != null ? result : new ArrayList<TeamMember>()) {
                                if (mbr.getType() == TeamMemberType.Owner) {
                                    ownerAccount = mbr.getAccount();
                                    break;
                                }
                            }
                            sendTip2(teamId, ownerAccount, userNamesTemp, "[群信息更新]");
                            ToastUtils.show2("添加群成员成功");
                            // A local broadcast with action closePage goes to any receiver
                            // registered for it in this process, before the selection is cleared
                            // and the screens finished.
                            Intent intent = new Intent("closePage");
                            LocalBroadcastManager.getInstance(TransmitBaseActivity.this).sendBroadcast(intent);
                            TransmitShareData.clear();
                            PartActivityManager.getAppManager().finishAllActivity();
                            PartActivityManagerNew.getAppManager().finishActivityForTeam();
                            NimUIKit.startTeamSession(TransmitBaseActivity.this, teamId);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code) {
                // A failure code equal to RES_TEAM_INVITE_SUCCESS still gets the invite-success
                // message; any other code is shown raw.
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

    private void creatTeam(List<String> contact) {
        createAdvancedTeam(this, contact);
    }

    /**
     * Creates an advanced team containing contact, named after the company account's user followed
     * by the members. contact is trimmed in place when it exceeds the limit.
     */
    public void createAdvancedTeam(Context context, List<String> contact) {
        boolean isOverFlow = false;
        if (contact.size() > SpUtils.getGroupMaxSize()) {
            isOverFlow = true;
        }

        // The name starts with the company account's user name and a comma, followed by the member
        // names joined by commas.
        String teamName = NimUserInfoCache.getInstance().getUserName(SpUtils.getCompanyAccid()) + ",";
        namesTemp.clear();
        for (int i = 0; i < contact.size(); i++) {
            namesTemp.add(NimUserInfoCache.getInstance().getUserName(contact.get(i)));
            teamName += NimUserInfoCache.getInstance().getUserName(contact.get(i));
            // The loop stops once StringUtil.getLength of the name passes 60. The last name added
            // may therefore push it past 60, and any later members are left out of both the name
            // and namesTemp.
            if (StringUtil.getLength(teamName) > 60) {
                break;
            }
            if (i < contact.size() - 1) {
                teamName += ",";
            }
        }
        final boolean flag = isOverFlow;
        if (flag) {
            List<String> acs = new ArrayList<>();
            for (int i = 0; i < contact.size(); i++) {
                // Keeps at most getGroupMaxSize() - 1 accounts. Example: a limit of 200 with 205
                // contacts keeps the first 199.
                if (i < SpUtils.getGroupMaxSize() - 1) {
                    acs.add(contact.get(i));
                }
            }
            contact.clear();
            contact.addAll(acs);
        }
        // 创建群
        TeamTypeEnum type = TeamTypeEnum.Advanced;

        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName);
        // Invitees join without consenting, any member may invite others, and joining needs no
        // approval.
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
        fields.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All);
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);

        NIMClient.getService(TeamService.class)
                .createTeam(fields, type, "", contact)
                .setCallback(new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult param) {
                        // namesTemp was filled before the create call. The new team's id opens the
                        // session after the tip is posted.
                        onCreateSuccess(namesTemp, param.getTeam(), flag);
                        NimUIKit.startTeamSession(TransmitBaseActivity.this, param.getTeam().getId());
                    }

                    @Override
                    public void onFailed(int code) {
                        String tip = context.getString(R.string.create_team_failed) + ", code=" + code;
                        // RES_TEAM_ECOUNT_LIMIT shows the member-capacity message with the current
                        // limit. Code 806 shows the team-capacity message, and any other code
                        // shows the generic failure text with the code.
                        if (code == ResponseCode.RES_TEAM_ECOUNT_LIMIT) {
                            tip = context.getString(R.string.over_team_member_capacity, SpUtils.getGroupMaxSize());
                        } else if (code == 806) {
                            tip = context.getString(R.string.over_team_capacity);
                        }
                        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogUtil.showExceptionDialog(TransmitBaseActivity.this);
                    }
                });
    }

    /**
     * Shows full or partial success depending on whether contact was trimmed, then posts the tip.
     * The team creator serves as owner, so no member query is needed here, unlike the invite
     * paths.
     */
    private void onCreateSuccess(List<String> names, final Team t, boolean isOverFlow) {
        if (isOverFlow) {
            ToastUtils.showRes(R.string.create_team_part_success);
        } else {
            ToastUtils.showRes(R.string.create_team_success);
        }
        sendTip2(t.getId(), t.getCreator(), names, getString(R.string.group_message_update1));
    }


}
