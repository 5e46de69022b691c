/*
 * Builds the Chinese sentence shown for a team notification from the attachment type, the acting
 * account and, for member changes, the target accounts. Every person is named through the team
 * cache's display-name lookup for that team. The helpers return empty strings when data is
 * missing, so the sentence still forms, with a gap, instead of failing. A team update lists one
 * phrase per changed field, joined with full-width commas.
 */
package com.netease.nim.demo.helper;

import android.text.TextUtils;

import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.attachment.MemberChangeAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.UpdateTeamAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.List;
import java.util.Map;

/**
 * Texts of team notifications (members invited, removed or leaving, team updated, dismissed,
 * ownership and managers changed), naming people as the team shows them ("你" for oneself).
 */
public final class TeamNotificationHelper {

    private TeamNotificationHelper() {
    }

    /**
     * The text of a team notification done by {@code fromAccount} in team {@code tid}, e.g.
     * "你邀请张三、李四加入了群聊"; an unknown kind gives "群通知".
     */
    public static String getTeamNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        // A null attachment or a null type gives the generic text before any name lookup is made.
        if (attachment == null || attachment.getType() == null) {
            return "群通知";
        }
        // The actor's name is looked up once up front, even for cases such as PassTeamApply that
        // never use it.
        String from = name(tid, fromAccount);
        switch (attachment.getType()) {
            case InviteMember:
                return from + "邀请" + targets(tid, attachment) + "加入了群聊";
            case KickMember:
                return targets(tid, attachment) + "已被" + from + "移出群聊";
            case LeaveTeam:
                return from + "退出了群聊";
            case DismissTeam:
                return from + "解散了群聊";
            case PassTeamApply:
                return "欢迎" + targets(tid, attachment) + "加入群聊";
            case AcceptInvite:
                return from + "接受邀请加入了群聊";
            case TransferOwner:
                return from + "将群主转让给" + targets(tid, attachment);
            case AddTeamManager:
                return targets(tid, attachment) + "被任命为管理员";
            case RemoveTeamManager:
                return targets(tid, attachment) + "被撤销管理员身份";
            case MuteTeamMember:
                return targets(tid, attachment) + "被" + from + "禁言";
            case UpdateTeam:
                return from + updateText(attachment);
            default:
                return "群通知";
        }
    }

    private static String updateText(NotificationAttachment attachment) {
        // Any other attachment class still gets the generic update phrase, placed after the
        // actor's name.
        if (!(attachment instanceof UpdateTeamAttachment)) {
            return "更新了群资料";
        }
        Map<TeamFieldEnum, Object> fields = ((UpdateTeamAttachment) attachment).getUpdatedFields();
        if (fields == null || fields.isEmpty()) {
            return "更新了群资料";
        }
        StringBuilder sb = new StringBuilder();
        // Phrases follow the map's iteration order; with two changed fields you get, for example,
        // the name phrase, a full-width comma, then the announcement phrase.
        for (Map.Entry<TeamFieldEnum, Object> field : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            Object value = field.getValue();
            switch (field.getKey()) {
                case Name:
                    sb.append("将群名称修改为“").append(value).append("”");
                    break;
                case Announcement:
                    sb.append("更新了群公告");
                    break;
                case Introduce:
                    sb.append("更新了群介绍");
                    break;
                case ICON:
                    sb.append("更新了群头像");
                    break;
                case AllMute:
                    // The value is read through its string form, so Boolean true or the string
                    // "true" in any letter case turns muting on; anything else, null included,
                    // turns it off.
                    sb.append(Boolean.parseBoolean(String.valueOf(value)) ? "开启了全员禁言" : "关闭了全员禁言");
                    break;
                default:
                    sb.append("更新了群资料");
                    break;
            }
        }
        return sb.toString();
    }

    private static String targets(String tid, NotificationAttachment attachment) {
        // An attachment that is not a member change contributes no names, so PassTeamApply then
        // reads "欢迎加入群聊".
        if (!(attachment instanceof MemberChangeAttachment)) {
            return "";
        }
        List<String> accounts = ((MemberChangeAttachment) attachment).getTargets();
        StringBuilder sb = new StringBuilder();
        if (accounts != null) {
            for (String account : accounts) {
                // Names are joined with "、", so targets A and B give "A、B", and a null list gives
                // an empty string.
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(name(tid, account));
            }
        }
        return sb.toString();
    }

    private static String name(String tid, String account) {
        // A null or empty account becomes an empty name without any cache lookup.
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        return TeamDataCache.getInstance().getTeamMemberDisplayNameYou(tid, account);
    }
}
