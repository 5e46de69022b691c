/*
 * Implements the IM module service on top of the NetEase NIM SDK: login and logout, a short
 * recent-contacts list, group-member invites and sharing content into chats. Each share method
 * builds an IMMessage and stages it in the static TransmitShareData before calling shareJumpToIM,
 * so that order must be kept. shareJumpToIM either opens TransmitActivity or shows a confirm
 * dialog. The dialog's OK button calls lightAppShareToContact, which forwards the staged message
 * to every staged contact and then clears the staging area. Sent forwards get push text from the
 * UIKit provider, and each one shows a toast.
 */
package app.lorvoza.com.saas.module_contact.module_service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.arouter.route_provider.INimModuleService;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.LinkManActivity;
import app.lorvoza.com.saas.module_contact.activity.TransmitActivity;
import app.lorvoza.com.saas.module_contact.entity.ImInfo;
import app.lorvoza.com.saas.module_contact.listener.StateCallBack;
import app.lorvoza.com.saas.module_contact.utils.CustomMessageBuileUtil;
import app.lorvoza.com.saas.module_contact.utils.GetImInfoUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;
import app.lorvoza.com.saas.module_contact.widget.MultiTranSendMessageDialog;

import com.alibaba.fastjson.JSON;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.activity.RecentContractersActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.uikit.CustomPushContentProvider;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.LightAppChatHelper;
import unnamed.RecentContactCallback;
import unnamed.AccountPrefs;
import unnamed.ToastUtils;
import unnamed.LogUtil;

public class IMModuleService implements INimModuleService {
    @Override
    public void init(Context context) {


    }

    @Override
    public boolean isHasLoginIm() {
        // Being logged in means only that NimApplication holds a LoginInfo; whether the SDK
        // connection is online is not checked.
        LoginInfo loginInfo = NimApplication.getInstance().getLoginInfo();
        return loginInfo != null ? true : false;
    }

    @Override
    public void loginIm(final String accid, final String token, final LightAppChatHelper.LoginCallback callback) {
        NimUIKit.doLogin(new LoginInfo(accid, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                DemoCache.setAccount(accid);
                saveLoginInfo(accid, token);
                // 初始化消息提醒
                initNotificationConfig();
                callback.success();
            }

            @Override
            public void onFailed(int code) {
                callback.fail();
            }

            @Override
            public void onException(Throwable exception) {
                callback.fail();
            }
        });
    }

    @Override
    public void getAccid(Activity context, String imInfo) {
        // The string is parsed with fastjson, so it must be JSON whose fields map onto ImInfo.
        GetImInfoUtil.getAccid(context, JSON.parseObject(imInfo, ImInfo.class));
    }

    @Override
    public String getAccount() {
        return NimUIKit.getAccount();
    }

    @Override
    public void getRecentContacts(final RecentContactCallback listener) {
        final List<ContractsItem> contractsItems = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> items, Throwable exception) {
                        if (code == 200 && items != null) {
                            int size = items.size();
                            for (int index = 0; index < size; index++) {
                                // The check runs before each add, so collecting stops once 9
                                // contacts are in: at size 9 the test 9 > 8 breaks, giving at most
                                // 9 contacts plus the trailing placeholder.
                                if (contractsItems.size() > 8) {
                                    break;
                                }
                                ContractsItem contractsItem = null;
                                // 最近的联系人有点对点和群
                                if (items.get(index).getSessionType() == SessionTypeEnum.P2P) {
                                    // Users missing from the local cache are skipped, not fetched,
                                    // so the list can hold fewer than 9 even when more recents
                                    // exist.
                                    NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(items.get(index).getContactId());
                                    if (null == userInfo) {
                                        continue;
                                    }
                                    // 跳过扩展字段 type 为 2 的用户
                                    Map<String, Object> stringObjectMap = userInfo.getExtensionMap();
                                    // The value under "type" is cast straight to int, so it must
                                    // be stored as an Integer for the comparison to work.
                                    if(null != stringObjectMap && stringObjectMap.containsKey("type") && (int)stringObjectMap.get("type") == 2){
                                        continue;
                                    }
                                    // For P2P entries the accid field holds the user account; for
                                    // teams it holds the team id, and obj_type tells the two
                                    // apart.
                                    contractsItem = TransmitShareData.getContractItem(userInfo.getAccount(), userInfo.getName(), userInfo.getAvatar(), TransmitShareData.P2P);
                                } else {
                                    // Any session type other than P2P is treated as a team; a team
                                    // missing from the cache is skipped.
                                    Team team = TeamDataCache.getInstance().getTeamById(items.get(index).getContactId());
                                    if (null == team) {
                                        continue;
                                    }
                                    contractsItem = TransmitShareData.getContractItem(team.getId(), team.getName(), team.getIcon(), TransmitShareData.TEAM);
                                }
                                contractsItems.add(contractsItem);
                            }

                            // 末尾追加一个空数据
                            contractsItems.add(new ContractsItem());
                            listener.onContactsLoaded(contractsItems);
                        }

                    }
                });

    }

    /**
     * 轻应用分享到指定好友
     */
    @Override
    public void lightAppShareToContact() {
        for (ContractsItem contractsItem : TransmitShareData.getSelected()) {
            if (contractsItem.getObj_type() == TransmitShareData.P2P) {
                doForwardMessage(TransmitShareData.getImMessage(), contractsItem.getAccid(), SessionTypeEnum.P2P);
            } else if (contractsItem.getObj_type() == TransmitShareData.TEAM) {
                doForwardMessage(TransmitShareData.getImMessage(), contractsItem.getAccid(), SessionTypeEnum.Team);
            }
        }

        if (TransmitShareData.getExtMessage() != null) {
            for (ContractsItem contractsItem : TransmitShareData.getSelected()) {
                if (contractsItem.getObj_type() == TransmitShareData.P2P) {
                    doForwardMessage(TransmitShareData.getExtMessage(), contractsItem.getAccid(), SessionTypeEnum.P2P);
                } else if (contractsItem.getObj_type() == TransmitShareData.TEAM) {
                    doForwardMessage(TransmitShareData.getExtMessage(), contractsItem.getAccid(), SessionTypeEnum.Team);
                }
            }
        }
        // The staging area is cleared after the sends are queued, so the next share starts with no
        // message and no selection.
        TransmitShareData.clear();
    }

    @Override
    public void shareEppToIM(final Activity activity, String docKey, String shortTitle, SessionTypeEnum sessionType, String eppName, String shortDesc, final ContractsItem selectedContacts, boolean isSingleShare, final UMShareListener umShareListener, int requestCode) {
        // The card message is built with the caller's session type, while the text and URL shares
        // below always use P2P.
        IMMessage message = CustomMessageBuileUtil.getShareEppMessage(docKey, shortTitle, sessionType, eppName, shortDesc);
        //临时存储
        TransmitShareData.initTransMessage(message);
        shareJumpToIM(activity, selectedContacts, isSingleShare, umShareListener, requestCode);
    }

    @Override
    public void shareTextMsgToIM(final Activity activity, String content, final ContractsItem selectedContacts, boolean isSingleShare, final UMShareListener umShareListener, int requestCode) {
        // The empty session id and P2P type only shape a template; doForwardMessage builds the
        // real message with each recipient's id and session type.
        IMMessage message = MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, content);
        TransmitShareData.initTransMessage(message);
        shareJumpToIM(activity, selectedContacts, isSingleShare, umShareListener, requestCode);
    }

    @Override
    public void shareUrlMsgToIM(Activity activity, String shareUrlMsgTitle, String urlItem, String shareUrlMsgDesc,
                                String shareUrlMsgCover, final ContractsItem selectedContacts, boolean isSingleShare, final UMShareListener umShareListener, int requestCode) {

        IMMessage shareMessage = CustomMessageBuileUtil.getShareUrlMessage(shareUrlMsgDesc, shareUrlMsgTitle, urlItem, shareUrlMsgCover, SessionTypeEnum.P2P);
        TransmitShareData.initTransMessage(shareMessage);
        shareJumpToIM(activity, selectedContacts, isSingleShare, umShareListener, requestCode);
    }

    private void shareJumpToIM(final Activity activity, final ContractsItem selectedContacts, boolean isSingleShare, final UMShareListener umShareListener, int requestCode) {
        // The passed contact is staged first. In single-share mode the selection is then emptied
        // again, so TransmitActivity opens with an empty selection list.
        TransmitShareData.addSelected(selectedContacts);
        if (isSingleShare) {
            TransmitShareData.getSelected().clear();
            TransmitActivity.start(activity, requestCode, umShareListener);
        } else {
            // The dialog is built and shown through runOnUiThread because Android dialogs must be
            // shown on the main thread, and this method may be called from elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final MultiTranSendMessageDialog dialog = new MultiTranSendMessageDialog(activity,
                            new MultiTranSendMessageDialog.ClickOkListener() {
                                @Override
                                public void onOkClicked() {
                                    // The share listener hears success with a null platform before
                                    // the forwards are queued, not after they are delivered.
                                    if (umShareListener != null) {
                                        umShareListener.onResult(null);
                                    }
                                    lightAppShareToContact();
                                }
                            });
                    dialog.show();
                    dialog.setOnCancelClicked(new MultiTranSendMessageDialog.ClickCancelListener() {
                        @Override
                        public void onCancelClicked() {
                            if (umShareListener != null) {
                                umShareListener.onCancel(null);
                            }
                        }
                    });
                }
            });

        }
    }

    //debug轻应用分享卡片消息到IM
    @Override
    public void shareDebuglightAppCardMessegeToIM(Activity activity, String docKey, SessionTypeEnum sessionType, String eppName,
                                                  String shortDesc, boolean debug) {
        // Null or empty docKey is turned into "" so the card builder always gets a non-null key.
        if (TextUtils.isEmpty(docKey)) {
            docKey = "";
        }
        IMMessage message = CustomMessageBuileUtil.getRecommendEppMessage(docKey, sessionType, eppName , shortDesc,  debug);
        TransmitShareData.initTransMessage(message);
        // The callback is set statically on TransmitActivity and only logs, so it replaces any
        // callback set there before.
        TransmitActivity.setStateCallBack(new StateCallBack() {
            @Override
            public void onCancel() {
                LogUtil.log("devtag", "cancle");
            }

            @Override
            public void onSure() {
                LogUtil.log("devtag", "sure");
            }
        });
        TransmitActivity.start(activity, 0);
    }

    @Override
    public void startLinkManActivityForResult(Activity activity, String key, String teamId) {
        LinkManActivity.startForResult(activity, key, teamId);
    }


    /**
     * 添加群成员
     */
    @Override
    public void addMember(String accIds, Activity activity, int requestCode) {
        // The ids are staged in TransmitShareData before RecentContractersActivity opens; the
        // activity is started with request code 0, not the requestCode argument.
        TransmitShareData.initInviteMember(accIds);
        RecentContractersActivity.start(activity, 0);
    }

    @Override
    public void addMember(String accIds, Activity activity, int requestCode, boolean needverify) {
        // This overload also stages the verify flag; the three-argument one leaves it untouched.
        TransmitShareData.initInviteMember(accIds);
        TransmitShareData.setNeedverify(needverify);
        RecentContractersActivity.start(activity, 0);
    }


    @Override
    public void startLinkMan(Context context, String accId) {
        LinkManActivity.start(context, accId);
    }

    @Override
    public String demoGetContent(byte type) {
        // type 0 selects the start-of-session string; any other byte value selects the
        // end-of-session string.
        String msg = DemoCache.getContext().getString(type == 0 ? R.string.start_session_record : R.string.session_end_record);
        return msg;
    }

    @Override
    public void logoutIM() {
        // Only the SDK session is ended; the account saved in AccountPrefs and DemoCache is not
        // cleared here.
        NIMClient.getService(AuthService.class).logout();
    }

    @Override
    public OnlineClient getOnlineClient() {
        return NimApplication.mOnlineClient;
    }

    private void doForwardMessage(IMMessage message, String cid, SessionTypeEnum sessionType) {
        // createForwardMessage returning null aborts with a failure toast and sends nothing.
        IMMessage forwardMessage = MessageBuilder.createForwardMessage(message, cid, sessionType);
        if (forwardMessage == null) {
            //转发失败
            ToastUtils.show2(BaseApplication.getAppContext().getResources().getString(R.string.share_fail));
            return;
        }
        // 更新推送文案
        appendPushConfig(forwardMessage);
        // A fresh CustomMessageConfig replaces whatever config the forward carried, with only
        // enablePushNick changed from its defaults.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePushNick = false;
        forwardMessage.setConfig(config);
        // sendMessage only queues the send, so the success toast below appears before any server
        // acknowledgement.
        NIMClient.getService(MsgService.class).sendMessage(forwardMessage, false);
        //转发成功
        ToastUtils.show2(BaseApplication.getAppContext().getResources().getString(R.string.share_success));
    }

    // 追加配置
    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        // With no provider registered, the message keeps the SDK's default push content and
        // payload.
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    // 初始化消息提醒
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // With no saved status-bar config, the DemoCache default is used and persisted, so later
        // logins read it from UserPreferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }

        // The small icon is set on every login, whether the config was loaded or freshly created.
        statusBarNotificationConfig.notificationSmallIconId = R.mipmap.ic_launcher;

        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }


    // 记录当前登录的账号和token
    private void saveLoginInfo(final String account, final String token) {
        AccountPrefs.setAccount(account);
        AccountPrefs.setToken(token);
    }
}
