/*
 * Handles a revoked message by writing a local tip message into the same conversation that says
 * who revoked it. The tip is never sent; it is only saved locally.
 */
package com.netease.nim.demo.helper;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息收发处理类。
 */
public class MessageHelper {

    /**
     * Holder idiom: class initialization builds the single instance the first time getInstance is
     * called.
     */
    static class InstanceHolder {
        final static MessageHelper instance = new MessageHelper();
    }

    public static MessageHelper getInstance() {
        return MessageHelper.InstanceHolder.instance;
    }


    public void onRevokeMessage(IMMessage message) {
        if (message == null) {
            return;
        }

        IMMessage tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        String from;
        if (message.getSessionType() == SessionTypeEnum.Team) {
            // In team chats the revoker's name comes from the team member cache, using its
            // "You"-aware display name.
            from = TeamDataCache.getInstance().getTeamMemberDisplayNameYou(message.getSessionId(), message.getFromAccount());
        } else if (message.getSessionType() == SessionTypeEnum.P2P) {
            // In one-to-one chats the text is "you" (你) when the revoker is the logged-in account,
            // otherwise "the other party" (对方). Other session types get no name prefix.
            from = message.getFromAccount().equals(NimUIKit.getAccount()) ? "你" : "对方";
        } else {
            from = "";
        }

        String tip1 = from + "撤回了一条消息";
        tip.setContent(tip1);
        tip.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        // Disables the unread count so the tip does not add an unread badge.
        config.enableUnreadCount = false;
        tip.setConfig(config);
        // The tip is saved with the revoked message's time, so it sits at that message's place in
        // the timeline. true is the SDK's notify flag.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(tip, true, message.getTime());
    }
}
