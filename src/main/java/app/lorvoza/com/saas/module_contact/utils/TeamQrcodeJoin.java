/*
 * Joins the team a scanned QR link points to, then opens that team's chat. open takes the
 * group_code query parameter and asks the server about it. Only an answer with code 200 moves on,
 * carrying the team id and the inviter's name_cn to join. join applies to the team through the NIM
 * TeamService. On success it posts the scan tip and opens the chat; when the user is already a
 * member it opens the chat without a tip. Each step is an asynchronous callback, so nothing
 * appears until both the server and the IM service have answered.
 */
package app.lorvoza.com.saas.module_contact.utils;

import android.content.Context;
import android.net.Uri;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.requests.GetQRCodeScanMessage;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.team.bean.QrcodeScanReqBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

/**
 * A scanned team QR link ({@code <scheme>://im_message/team/qrcode?group_code=...}, see
 * DeepLinks.qrcodeUrl): the server names the team and who issued the code
 * (GetQRCodeScanMessage); the user joins it, tells the team with the scan tip (type 1000) and
 * its chat opens. A code the server refuses shows its message.
 */
public class TeamQrcodeJoin {

    /**
     * Static entry point only; the class is never instantiated.
     */
    private TeamQrcodeJoin() {
    }

    public static void open(final Context context, String link) {
        // A link without group_code gives a null code, which is passed to the request as it
        // stands.
        RequestExecutor.execute(context, GetQRCodeScanMessage.createRequest(Uri.parse(link).getQueryParameter("group_code")),
                new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean bean) {
                        // Any code other than 200 stops here with the server's message; the cast
                        // below is reached only for a 200 answer.
                        if (bean.getResultCode() != 200) {
                            ToastUtils.show2(bean.getErrorMsg());
                            return;
                        }
                        QrcodeScanReqBean.QrcodeReqData data = ((QrcodeScanReqBean) bean).getResult();
                        // The inviter name is null when the answer names no inviter; sendTip then
                        // leaves it out of the text.
                        join(context, data.getGroup_id(), data.getInviter() != null ? data.getInviter().getName_cn() : null);
                    }
                });
    }

    private static void join(final Context context, final String teamId, final String inviter) {
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, null).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                // The tip is sent before the chat opens, so the session starts with it already
                // queued.
                sendTip(teamId, inviter);
                NimUIKit.startTeamSession(context, teamId);
            }

            @Override
            public void onFailed(int code) {
                // A user who is already a member gets the chat without a second tip.
                if (code == ResponseCode.RES_TEAM_ALREADY_IN) {
                    NimUIKit.startTeamSession(context, teamId);
                } else {
                    // Any other failure shows a toast with the numeric code, and the chat is not
                    // opened.
                    ToastUtils.show2(("加入群聊失败, code=" + code));
                }
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.show2("加入群聊失败");
            }
        });
    }

    /** The tip MsgViewHolderTip shows for type 1000: who joined, and whose code they scanned. */
    private static void sendTip(String teamId, String inviter) {
        // Uses the display name when the user service has info for this account, else the raw
        // account id; with no info for account "u42", "u42" is shown.
        NimUserInfo me = NIMClient.getService(UserService.class).getUserInfo(NimUIKit.getAccount());
        List<String> members = new ArrayList<>();
        members.add(me != null ? me.getName() : NimUIKit.getAccount());
        Map<String, Object> content = new HashMap<>();
        // The remote extension carries type 1000, a one-element members list holding this user,
        // and the inviter; the tip view reads these.
        content.put("type", 1000);
        content.put("members", members);
        content.put("inviter", inviter);
        IMMessage msg = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        msg.setRemoteExtension(content);
        // Plain-text form of the same tip; a null inviter becomes an empty name in the sentence.
        msg.setContent(members.get(0) + "通过扫描" + (inviter != null ? inviter : "") + "的二维码加入群聊");
        CustomMessageConfig config = new CustomMessageConfig();
        // The tip does not raise the team's unread count.
        config.enableUnreadCount = false;
        msg.setConfig(config);
        msg.setStatus(MsgStatusEnum.success);
        // false marks this as a first send, not a resend.
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
    }
}
