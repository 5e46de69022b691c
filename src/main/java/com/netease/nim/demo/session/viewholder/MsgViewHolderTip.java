/*
 * Renders a centered tip row whose text is built from the message's remote extension map.
 * bindContentView first clears any old click listener, then calls convert, which turns the
 * extension's type (1000, 1001 or 1002) and its members, count, inviter and invite_id entries into
 * a sentence. If convert returns its placeholder and the message has its own content, that content
 * is shown instead. handleTextNotification then reads the extension again to decide whether to
 * show the row. For a type 1002 tip in a session whose type value is 1, the row is hidden unless
 * the current account sent the tip or owns the team. convert may attach a click listener that
 * opens the invitation screen, so it must run after the listener reset.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.InvitedActivity;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.emoji.MoonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tip消息
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    /**
     * Every tip text is written into this single label. It is found in inflateContentView and
     * reused on each bind, so visibility and the listener must be set again each time.
     */
    protected TextView notificationTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) view.findViewById(R.id.message_item_notification_label);
    }

    /**
     * Only the Owner member type returns true; queryTeamMemberBlock is a blocking lookup, and a
     * null member returns false.
     */
    boolean isAdminOrCreateByteamInfo(String sessionId) {
        // The current account is looked up as a member of the team that the session id names.
        TeamMember teamMember = NIMClient.getService(TeamService.class).queryTeamMemberBlock(sessionId, NimUIKit.getAccount());
        if (teamMember == null) {
            return false;
        }
        TeamMemberType type = teamMember.getType();
        return type == TeamMemberType.Owner;
    }
    String setColorText(String content) {
        // Returns the input unchanged, so the text appended through this call gets no styling.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(content);
        return stringBuffer.toString() ;
    }
    /**
     * 自定义消息:
     * 1000: 扫描群二维码加入群聊提醒
     * 1001: 群邀请转换为可识别格式
     * 1002: 邀请入群，以链接形式请求确认
     */
    String convert() {
        // name, contentDetail and invite_id start empty, so a missing key adds nothing to the
        // text. mContent starts as the placeholder that bindContentView compares against.
        String name = "";
        String mContent = "未知通知提醒";
        String contentDetail = "";
        String invite_id = "";
        Map<String, Object> extension = message.getRemoteExtension();
        if (extension == null || extension.isEmpty()) {
            return mContent;
        } else {
            // mContent is overwritten with the content entry before the type is checked. For an
            // unmatched type, or a 1002 tip outside session value 1, that entry is what gets
            // returned, and it is null if the key is absent.
            mContent = (String) extension.get("content");
            if (extension.get("type") != null) {
                // The type and count entries are unboxed as int. count defaults to 0, so a missing
                // count takes the longer form, for example "(等0人)".
                int type = (int) extension.get("type");
                int count = 0;
                if (extension.get("invite_id") != null) {
                    invite_id = (String) extension.get("invite_id");
                }
                //1002: 邀请入群，以链接形式请求确认
                if (1002 == type) {
                    // Text is built only for session type value 1. Any other session keeps the
                    // content entry.
                    if (1 == message.getSessionType().getValue()) {
                        ArrayList<String> mList = new ArrayList<>();
                        // A missing or empty members list becomes a single empty string, so
                        // mList.get(0) never throws. Example: members ["a","b"] with count 2 gives
                        // "邀请a(等2人)加入群聊,".
                        if (extension.get("members") != null && ((ArrayList<String>) extension.get("members")).size() > 0) {
                            mList.addAll((ArrayList<String>) extension.get("members"));
                        } else {
                            mList.add("");
                        }
                        if (extension.get("count") != null) {
                            count = (int) extension.get("count");
                        }
                        // Only a count of exactly 1 uses the short form. Every other value,
                        // including the default 0, adds the "(等N人)" part.
                        if (1 == count) {
                            contentDetail = "邀请" + mList.get(0) + "加入群聊,";
                        } else {
                            contentDetail = "邀请" + mList.get(0) + "(等" + count + "人)加入群聊,";
                        }
                        if (extension.get("inviter") != null) {
                            name = (String) extension.get("inviter");
                        } else {
                            name = "";
                        }

                        String teamId = message.getSessionId();
                        // The sender sees a message to wait for the owner, and the team owner sees
                        // a confirm prompt plus a click handler. Anyone else keeps the content
                        // entry, and handleTextNotification hides the row for them anyway.
                        if (message.getFromAccount().equals(NimUIKit.getAccount())) {
                            mContent = "你" + contentDetail + "请等待群主确认";
                        } else if (isAdminOrCreateByteamInfo(teamId)) {
                            mContent = name + contentDetail + setColorText("点击确认");
                        // invite_id is reassigned earlier, so it is copied into a final local that
                        // the anonymous listener can capture.
                        final String finalInviteId = invite_id;
                            // The listener is set only in this branch; bindContentView clears it
                            // before each bind so a recycled view drops an earlier handler.
                            notificationTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, InvitedActivity.class);
                                    // NEW_TASK is needed when the holder's context is not an
                                    // Activity. Without it, startActivity from such a context
                                    // throws.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("inviteId", finalInviteId);
                                    intent.putExtra("teamId", teamId);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                } else if (1000 == type) {
                    // The fallback always leaves at least one entry, so the size check below
                    // always passes.
                    ArrayList<String> mList = new ArrayList<>();
                    if (extension.get("members") != null && ((ArrayList<String>) extension.get("members")).size() > 0) {
                        mList.addAll((ArrayList<String>) extension.get("members"));
                    } else {
                        mList.add("");
                    }
                    if (mList.size() > 0) {
                        // The sender sees that they joined by scanning a code. Others see the
                        // first member joining through the inviter's code, with an empty inviter
                        // name if the inviter entry is missing.
                        if (message.getFromAccount().equals(NimUIKit.getAccount())) {
                            mContent = "你通过扫描二维码进入群聊";
                        } else {
                            if (extension.get("inviter") != null) {
                                name = (String) extension.get("inviter");
                            }
                            mContent = mList.get(0) + "通过扫描" + name + "的二维码加入群聊";
                        }
                    }
                } else if (1001 == type) {
                    // Type 1001 builds text only when members is non-empty. The inner check
                    // repeats the outer one, so the empty-string fallback is never reached here.
                    if (extension.get("members") != null && ((ArrayList<String>) extension.get("members")).size() > 0) {
                        ArrayList<String> mList = new ArrayList<>();
                        if (extension.get("members") != null && ((ArrayList<String>) extension.get("members")).size() > 0) {
                            mList.addAll((ArrayList<String>) extension.get("members"));
                        } else {
                            mList.add("");
                        }
                        if (extension.get("count") != null) {
                            count = (int) extension.get("count");
                        }
                        if (1 == count) {
                            contentDetail = "邀请" + mList.get(0) + "加入群聊";
                        } else {
                            contentDetail = "邀请" + mList.get(0) + "(等" + count + "人)加入群聊";
                        }
                        if (extension.get("inviter") != null) {
                            name = (String) extension.get("inviter");
                        }
                        NimUserInfo userInfoByfromAccount = NIMClient.getService(UserService.class).getUserInfo(NimUIKit.getAccount());
                        //邀请者为自己时不需加　邀请者　字段
                        if (invite_id.equals(NimUIKit.getAccount()) || (userInfoByfromAccount != null && name.equals(userInfoByfromAccount.getName()))) {
                            mContent = "你" + contentDetail;   //(代指自己)邀请名字　加入群聊
                        } else {
                            mContent = name + contentDetail;   //(代指别人)邀请别人的名字 加入群聊
                        }
                    }
                }
            }
        }
        return mContent;
    }

    @Override
    protected void bindContentView() {
        String text = null;
        notificationTextView.setOnClickListener(null);
        // Both branches run convert so that it can set the click listener. Only when the message
        // has content does that content replace the placeholder. With empty content, the
        // placeholder itself is shown.
        if (TextUtils.isEmpty(message.getContent())) {
            text = convert();
        } else {
            text = convert();
            if ("未知通知提醒".equals(text)) {
                text = message.getContent();
            }
        }
        handleTextNotification(text);
    }

    private void handleTextNotification(String text) {
        // The type is worked out again here, and every branch either shows or hides the row. This
        // matters because a reused view may still be hidden from an earlier 1002 tip.
        Map<String, Object> extension = message.getRemoteExtension();
        if (extension == null || extension.isEmpty()) {
            normal(text);
        } else {
            if (extension.get("type") != null) {
                int type = (int) extension.get("type");
                if (1002 == type) {
                    if (1 == message.getSessionType().getValue()) {
                        String sessionId = message.getSessionId();
                        // This repeats the blocking owner query that convert already made for the
                        // same bind.
                        if (message.getFromAccount().equals(NimUIKit.getAccount()) || isAdminOrCreateByteamInfo(sessionId)) {
                            normal(text);
                        } else {
                            // A 1002 tip in a session of value 1 is hidden from members who
                            // neither sent it nor own the team.
                            notificationTextView.setVisibility(View.GONE);
                        }
                    } else {
                        normal(text);
                    }
                } else {
                    normal(text);
                }
            } else {
                normal(text);
            }
        }
    }

    void normal(String text) {
        notificationTextView.setVisibility(View.VISIBLE);
        MoonUtil.identifyFaceExpressionAndATags(context, notificationTextView, text, ImageSpan.ALIGN_BOTTOM);
        notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());//关键点 使点击效果生效
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
