/*
 * Builds the text shown for a message, preferring text assembled from its remote extension map
 * over the message's own content. temp calls convert and falls back to getContent only when
 * convert returns its placeholder string and the content is not empty. convert reads the extension
 * keys "content", "type", "invite_id", "members", "count" and "inviter" to phrase three kinds of
 * group-join notice (types 1000, 1001 and 1002). Each kind compares the sender, inviter or invite
 * id with the current account from NimUIKit. For type 1002, isAdminOrCreateByteamInfo asks the SDK
 * team service about the current account's role in the team.
 */
package com.netease.nim.demo.module;

import android.text.TextUtils;

import com.netease.nim.demo.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Map;

public class MsgUtil {
    public static String temp(IMMessage message) {
        String content;
        // With empty content, convert's result is used as is, placeholder included.
        if (TextUtils.isEmpty(message.getContent())) {
            content = convert(message);
        } else {
            String price = convert(message);
            // The placeholder comes back when the extension map is null or empty, so only then
            // does the raw content win; any other convert result replaces it.
            if("未知通知提醒".equals(price)){
                content = message.getContent();
            }else{
                content = price;
            }
        }
        return content;
    }

    public static String convert(IMMessage message) {
        // Returned unchanged when the message has no remote extension or an empty one.
        String content = "未知通知提醒";
        Map<String, Object> remote_extension = message.getRemoteExtension();
        if (remote_extension != null && !remote_extension.isEmpty()) {
            // Base text for every typed or untyped extension; the branches below overwrite it only
            // for types 1000 to 1002 and only under their own conditions.
            content = (String) remote_extension.get("content");
            if (remote_extension.get("type") != null) {
                // The cast unboxes through Integer, so the stored "type" must be an Integer; any
                // other boxed number throws ClassCastException.
                int type = (int) remote_extension.get("type");
                String inviteId = "";
                if (remote_extension.get("invite_id") != null) {
                    inviteId = (String) remote_extension.get("invite_id");
                }
                // Type 1002 applies only to team sessions. If the current account sent it, the
                // text asks to wait for the owner; otherwise it changes only when the current
                // account is the owner. Otherwise the "content" text stays.
                if (1002 == type) {
                    if (message.getSessionType().getValue() == SessionTypeEnum.Team.getValue()) {
                        ArrayList<String> inviteName = new ArrayList<>();
                        // "members" must be an ArrayList; a missing or empty list becomes one
                        // empty name, so get(0) below cannot fail.
                        if (remote_extension.get("members") != null && ((ArrayList<String>) remote_extension.get("members")).size() > 0) {
                            inviteName.addAll((ArrayList<String>) remote_extension.get("members"));
                        } else {
                            inviteName.add("");
                        }
                        int count = 0;
                        if (remote_extension.get("count") != null) {
                            count = (int) remote_extension.get("count");
                        }
                        String inviteText;
                        // Example: members ["A"] and count 1 give "邀请A加入群聊,"; count 3 gives
                        // "邀请A(等3人)加入群聊,". A missing count stays 0 and takes the second form.
                        if (1 == count) {
                            inviteText = "邀请" + inviteName.get(0) + "加入群聊,";
                        } else {
                            inviteText = "邀请" + inviteName.get(0) + "(等" + count + "人)加入群聊,";
                        }

                        String invitor = "";
                        if (remote_extension.get("inviter") != null) {
                            invitor = (String) remote_extension.get("inviter");
                        }
                        String teamId = message.getSessionId();
                        if (message.getFromAccount().equals(NimUIKit.getAccount())) {
                            content = "你" + inviteText + "请等待群主确认";
                        } else {
                            if (isAdminOrCreateByteamInfo(teamId)) {
                                content = invitor + inviteText + "点击确认";
                            }
                        }
                    }
                } else if (1000 == type) {
                    // Type 1000 is a join by scanning a QR code. The sender's name is the first
                    // member, and the QR code's owner is the inviter.
                    ArrayList<String> inviteName = new ArrayList<>();
                    if (remote_extension.get("members") != null && ((ArrayList<String>) remote_extension.get("members")).size() > 0) {
                        inviteName.addAll((ArrayList<String>) remote_extension.get("members"));
                    } else {
                        inviteName.add("");
                    }
                    if (inviteName.size() > 0) {
                        if (message.getFromAccount().equals(NimUIKit.getAccount())) {
                            content = "你通过扫描二维码进入群聊";
                        } else {
                            String invitor = "";
                            if (remote_extension.get("inviter") != null) {
                                invitor = (String) remote_extension.get("inviter");
                            }
                            content = inviteName.get(0) + "通过扫描" + invitor + "的二维码加入群聊";
                        }
                    }
                } else if (1001 == type) {
                    // Type 1001 rewrites the text only when "members" is a non-empty list;
                    // otherwise the "content" value is kept.
                    if (remote_extension.get("members") != null && ((ArrayList<String>) remote_extension.get("members")).size() > 0) {
                        int count = 0;
                        ArrayList<String> inviteName = new ArrayList<>();
                        if (remote_extension.get("members") != null && ((ArrayList<String>) remote_extension.get("members")).size() > 0) {
                            inviteName.addAll((ArrayList<String>) remote_extension.get("members"));
                        } else {
                            inviteName.add("");
                        }
                        if (remote_extension.get("count") != null) {
                            count = (int) remote_extension.get("count");
                        }
                        if (1 == count) {
                            content = "邀请" + inviteName.get(0) + "加入群聊";
                        } else {
                            content = "邀请" + inviteName.get(0) + "(等" + count + "人)加入群聊";
                        }

                        String invitor = "";
                        if (remote_extension.get("inviter") != null) {
                            invitor = (String) remote_extension.get("inviter");
                        }
                        // Looks up the current account's own user info; a null result is guarded
                        // so only the invite_id test can then match.
                        NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(NimUIKit.getAccount());
                        // The prefix is "你" when invite_id is the current account or the inviter
                        // equals its user name; otherwise the inviter's name. Example: inviter
                        // "B", members ["A"], count 2 gives "B邀请A(等2人)加入群聊".
                        if (inviteId.equals(NimUIKit.getAccount()) || (nimUserInfo != null && invitor.equals(nimUserInfo.getName()))) {
                            content = "你" + content;
                        } else {
                            content = invitor + content;
                        }
                    }
                }
            }
        }
        return content;
    }

    /**
     * Returns true only when the current account's member record in the team has type Owner; a
     * missing record or any other member type gives false.
     */
    public static boolean isAdminOrCreateByteamInfo(String teamid) {
        TeamService service = NIMClient.getService(TeamService.class);
        TeamMember teamMemberBlock = service.queryTeamMemberBlock(teamid, NimUIKit.getAccount());
        if (teamMemberBlock != null && teamMemberBlock.getType() == TeamMemberType.Owner) {
            return true;
        }
        return false;
    }

}
