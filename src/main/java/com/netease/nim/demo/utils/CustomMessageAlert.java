/*
 * Produces the short preview text for a chat message, once for the recent-message list
 * (getTransMessageAlert, which getRecentMessageListAlert wraps) and once for a status-bar
 * notification (getPushContentAlert, prefixed with the sender's nick). Both switch on the message
 * type and, for attachments, on the attachment class and an integer msg_type read from the remote
 * extension map. Tip messages are passed to convert, which reads entries such as type, members,
 * count and inviter from that map and returns its text with preStr in front. Every string resource
 * is looked up through the module's application context at call time, and
 * isAdminOrCreateByteamInfo runs a blocking team query.
 */
package com.netease.nim.demo.utils;

import android.text.TextUtils;

import app.lorvoza.com.saas.module_contact.ModuleContactApplication;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.uikit.session.extention.CardAttachment;
import com.netease.uikit.session.extention.GuessAttachment;
import com.netease.uikit.session.extention.QuoteAttachment;
import com.netease.uikit.session.extention.StickerAttachment;

import java.util.ArrayList;
import java.util.Map;

public class CustomMessageAlert {

    /**
     * Prepended by convert to every text it returns, so list text for tip messages always starts
     * with it.
     */
    static String preStr = "skdjlkghg7089249720808jowioewu02389-";

    public static String getRecentMessageListAlert(IMMessage message) {
        return getTransMessageAlert(message);
    }

    /**
     * 消息列表内容转换
     *
     * @param message 消息
     * @return 对应消息的内容文案
     */
    public static String getTransMessageAlert(IMMessage message) {
        // A null message yields an empty string here, while getPushContentAlert returns null.
        String alert = "";
        if (message == null) {
            return alert;
        }
        switch (message.getMsgType()) {
            case text:
                // Text messages show their content unchanged.
                alert = message.getContent();
                break;
            case image:
                alert = "[" + ModuleContactApplication.getAppContext().getString(R.string.msg_type_image) + "]";
                break;
            case audio:
                alert = ModuleContactApplication.getAppContext().getString(R.string.vocal1);
                break;
            case video:
                alert = ModuleContactApplication.getAppContext().getString(R.string.video1);
                break;
            case file:
                alert = "[" + ModuleContactApplication.getAppContext().getString(R.string.file) + "]";
                break;
            case location:
                alert = ModuleContactApplication.getAppContext().getString(R.string.location1);
                break;
            case tip:
                alert = convert(message);
                break;
            case notification:
                //通知
                alert = TeamNotificationHelper.getTeamNotificationText(message.getSessionId(), message.getFromAccount(), (NotificationAttachment) message.getAttachment());
                break;
            case undef:
                alert = "[Unknown]";
                break;
            case custom:
                // The generic custom label is the default. Each instanceof check below is a
                // separate if, so the last matching one sets the text.
                alert = ModuleContactApplication.getAppContext().getString(R.string.custom_message1);
                if (message != null) {
                    if (message.getAttachment() instanceof StickerAttachment) {
                        alert = ModuleContactApplication.getAppContext().getString(R.string.sticker);
                    }
                    if (message.getAttachment() instanceof QuoteAttachment) {
                        QuoteAttachment quoteAttachment = (QuoteAttachment) message.getAttachment();
                        // Shows the content of the quoted message's send info, taken from the
                        // attachment's data.
                        alert=quoteAttachment.getData().getSendInfo().getContent();
                    }
                    if (message.getAttachment() instanceof CardAttachment) {
                        CardAttachment attachment = (CardAttachment) message.getAttachment();
                        // type_name is compared with string resources, so a match depends on the
                        // text the current locale supplies. A user-profile card gives the
                        // card-share label plus name_cn, and a trial or epp card gives [轻应用] plus
                        // app_name.
                        if (!TextUtils.isEmpty(attachment.getType_name()) && attachment.getType_name().equals(ModuleContactApplication.getAppContext().getString(R.string.user_profile))) {
                            alert = ModuleContactApplication.getAppContext().getString(R.string.business_card_shar) + attachment.getName_cn();
                        }else if (!TextUtils.isEmpty(attachment.getType_name()) &&
                                (ModuleContactApplication.getAppContext().getString(R.string.trial_version).equals(attachment.getType_name()) ||
                                        ModuleContactApplication.getAppContext().getString(R.string.trial_version).equals(attachment.getType_name()) ||
                                        ModuleContactApplication.getAppContext().getString(R.string.epp_card).equals(attachment.getType_name()))) {
                            alert = "[轻应用]" + attachment.getApp_name();
                        }
                        // A null remote extension or a missing "msg_type" entry keeps the result
                        // above. The value has to be a boxed Integer.
                        Map member = message.getRemoteExtension();
                        int currentMsgType = (member != null && member.get("msg_type") != null) ? (int) member.get("msg_type") : 0;
                        // The msg_type checks run after the type_name checks and override them:
                        // 10, 11 or 14 show the attachment's message, and 13 shows [轻应用] plus
                        // app_name. For example, a user-profile card with msg_type 13 ends up as
                        // [轻应用] followed by app_name.
                        if (currentMsgType == 10 || currentMsgType == 11 || currentMsgType == 14) {
                            alert = attachment.getMessage();
                        }
                        if (currentMsgType == 13) {
                            alert = "[轻应用]" + attachment.getApp_name();
                        }
                    }
                    if (message.getAttachment() instanceof GuessAttachment) {
                        // A GuessAttachment overrides any earlier text with the epp message label.
                        alert = ModuleContactApplication.getAppContext().getString(R.string.epp_message1);
                    }
                }
                break;
        }
        return alert;
    }

    /**
     * 消息状态栏内容转换
     *
     * @param fromNick nick or force nick
     * @param message  message
     * @return 状态栏显示的文案
     */
    public static String getPushContentAlert(String fromNick, IMMessage message) {
        if (message == null) {
            return null;
        }

        // Media types return a localized template formatted with fromNick. Every other type,
        // including custom, tip and notification, falls through to the attachment checks below.
        switch (message.getMsgType()) {
            case text:
                // For example, fromNick Tom and content hi give Tom:hi.
                return fromNick + ":" + message.getContent();
            case image:
                return String.format(ModuleContactApplication.getAppContext().getString(R.string.nim_status_bar_image_message), fromNick);
            case audio:
                return String.format(ModuleContactApplication.getAppContext().getString(R.string.nim_status_bar_audio_message), fromNick);
            case video:
                return String.format(ModuleContactApplication.getAppContext().getString(R.string.nim_status_bar_video_message), fromNick);
            case location:
                return String.format(ModuleContactApplication.getAppContext().getString(R.string.nim_status_bar_location_message), fromNick);
            case file:
                return String.format(ModuleContactApplication.getAppContext().getString(R.string.nim_status_bar_file_message), fromNick);
            default:
        }
        String content = message.getContent();
        if (message.getAttachment() != null) {
            // Unlike the list text, each match here returns at once, so a card whose type_name
            // matches wins over its msg_type.
            if (message.getAttachment() instanceof QuoteAttachment) {
                QuoteAttachment quoteAttachment = (QuoteAttachment) message.getAttachment();
                return fromNick + ":" + quoteAttachment.getData().getSendInfo().getContent();
            }
            if (message.getAttachment() instanceof CardAttachment) {
                CardAttachment attachment = (CardAttachment) message.getAttachment();
                if (!TextUtils.isEmpty(attachment.getType_name()) && attachment.getType_name().equals(ModuleContactApplication.getAppContext().getString(R.string.user_profile))) {
                    return fromNick + ":推荐了" + attachment.getName_cn();
                } else if (!TextUtils.isEmpty(attachment.getType_name()) &&
                        (ModuleContactApplication.getAppContext().getString(R.string.trial_version).equals(attachment.getType_name()) ||
                                ModuleContactApplication.getAppContext().getString(R.string.trial_version).equals(attachment.getType_name()) ||
                                ModuleContactApplication.getAppContext().getString(R.string.epp_card).equals(attachment.getType_name()))) {
                    return fromNick + ":分享了" + attachment.getApp_name();
                }

                Map member = message.getRemoteExtension();
                // Same as in the list text: a missing extension or msg_type falls through to content.
                int currentMsgType = (member != null && member.get("msg_type") != null) ? (int) member.get("msg_type") : 0;
                // Values 10, 11 and 14 show the attachment's message after the nick, and 13 shows
                // a 分享了 line with app_name.
                if (currentMsgType == 10 || currentMsgType == 11 || currentMsgType == 14) {
                    return fromNick + ":" + attachment.getMessage();
                }
                if (currentMsgType == 13) {
                    return fromNick + ":" + "分享了" + attachment.getApp_name();
                }
            }
        }
        // A message with a null attachment, or one that matches none of the checks above, shows
        // its raw content after the nick.
        return fromNick + ":" + content;
    }


    /**
     * 当前用户是否为群主
     */
    static boolean isAdminOrCreateByteamInfo(String teamId) {

        // This call blocks. The returned member is null if the current account is not found in the
        // team.
        TeamMember teamMember = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, NimUIKit.getAccount());
        // Only the Owner member type counts. Any other type, or no member record, gives false.
        if (teamMember != null && teamMember.getType() == TeamMemberType.Owner) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 原样返回文字内容
     */
    static String setColorText(String content) {
        // Returns the content as a string; a null content becomes the text null through
        // concatenation.
        String ss = "";
        ss += content;
        return ss;
    }

    /**
     * 群通知拓展
     */
    static String convert(IMMessage message) {
        // Starts from the message content, or a fixed unknown-notice text when that content is
        // empty.
        String content = !TextUtils.isEmpty(message.getContent()) ? message.getContent() : "未知通知提醒";
        Map member = message.getRemoteExtension();
        // A non-empty remote extension replaces that starting text with its content entry,
        // whatever the type turns out to be.
        if (member != null && !member.isEmpty()) {
            content = (String) member.get("content");
            // Without a type entry the content entry is returned as is. Types other than 1002,
            // 1000 and 1001 also keep it.
            if (member.get("type") != null) {
                // type and count must be stored as Integer and members as ArrayList; other value
                // classes fail these casts.
                int type = (int) member.get("type");
                String invite_id = (member.get("invite_id") != null) ? (String) member.get("invite_id") : "";
                // Type 1002 ends with the content [群通知], whatever the session type or sender.
                if (1002 == type) {
                    if (1 == message.getSessionType().getValue()) {
                        StringBuilder toTeamName = new StringBuilder();
                        ArrayList arName = new ArrayList();
                        // An absent or empty members list becomes one empty name, so arName.get(0)
                        // always has an element.
                        if ((member.get("members")) != null && ((ArrayList) member.get("members")).size() > 0) {
                            arName.addAll(((ArrayList) member.get("members")));
                        } else {
                            arName.add("");
                        }
                        int member_num = 0;
                        if (member.get("count") != null) {
                            member_num = (int) member.get("count");
                        } else {
                            member_num = 0;
                        }
                        // A count of exactly 1 uses the single-name wording. Any other count,
                        // including a missing one read as 0, uses the (等N人) form, for example
                        // first name A and count 3 give 邀请A(等3人)加入群聊.
                        if (1 == member_num) {
                            toTeamName.append("邀请" + arName.get(0) + "加入群聊,");
                        } else {
                            toTeamName.append("邀请" + arName.get(0) + "(等" + member_num + "人)加入群聊,");
                        }
                        String inviter = "";
                        if (member.get("inviter") != null) {
                            inviter = (String) member.get("inviter");
                        }
                        String sessionId = message.getSessionId();

                        if (message.getFromAccount().equals(NimUIKit.getAccount())) {
                            String tip = "你" + toTeamName.toString() + "请等待群主确认";
                        } else {
                            // Blocking team query on the calling thread, made only when the
                            // current account did not send the message.
                            if (isAdminOrCreateByteamInfo(sessionId)) {// 群主
                                String tip = inviter + toTeamName.toString() + setColorText("点击确认");
                            }
                        }
                    }
                    content = "[群通知]";
                } else if (1000 == type) {
                    ArrayList arName = new ArrayList();
                    if ((member.get("members")) != null && ((ArrayList) member.get("members")).size() > 0) {
                        arName.addAll(((ArrayList) member.get("members")));
                    } else {
                        arName.add("");
                    }
                    String inviter = "";
                    if (arName.size() > 0 && !message.getFromAccount().equals(NimUIKit.getAccount())) {
                        if (member.get("inviter") != null) {
                            inviter = (String) member.get("inviter");
                        }
                        String tip = arName.get(0) + "通过扫描" + inviter + "的二维码加入群聊";
                    }
                    // Type 1000 yields the group-update string resource as content.
                    content = ModuleContactApplication.getAppContext().getString(R.string.group_message_update1);
                } else if (1001 == type) {
                    //邀请入群
                    StringBuilder toTeamName = new StringBuilder();
                    ArrayList arName = new ArrayList();
                    if ((member.get("members")) != null && ((ArrayList) member.get("members")).size() > 0) {
                        arName.addAll(((ArrayList) member.get("members")));
                    } else {
                        arName.add("");
                    }
                    int member_num = 0;
                    if (member.get("count") != null) {
                        member_num = (int) member.get("count");
                    } else {
                        member_num = 0;
                    }
                    if (1 == member_num) {
                        toTeamName.append("邀请" + arName.get(0) + "加入群聊");
                    } else {
                        toTeamName.append("邀请" + arName.get(0) + "(等" + member_num + "人)加入群聊");
                    }
                    String inviter = "";
                    if (member.get("inviter") != null) {
                        inviter = (String) member.get("inviter");
                    }

                    // Here invite_id, not the sender account, is compared with the current
                    // account.
                    if (invite_id.equals(NimUIKit.getAccount())) {//邀请人自己
                        String tip = "你" + toTeamName.toString();
                    } else {
                        String tip = inviter + toTeamName.toString();
                    }
                    // Type 1001 yields [群信息更新] as content.
                    content = "[群信息更新]";
                }
            }
        }
        // For example, a non-empty map with content X and no type returns preStr followed by X.
        return preStr + content;
    }

}
