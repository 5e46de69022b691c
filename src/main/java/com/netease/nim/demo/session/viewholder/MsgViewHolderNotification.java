/*
 * Draws team notifications with the tip layout it inherits and replaces only the text.
 * TeamNotificationHelper builds that text from the session id, the sender's account and the
 * notification attachment, and normal() from MsgViewHolderTip displays it.
 */
package com.netease.nim.demo.session.viewholder;

import com.netease.nim.demo.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * Team notification (members joining or leaving, team updated ...), centred like a tip.
 */
public class MsgViewHolderNotification extends MsgViewHolderTip {

    public MsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        normal(TeamNotificationHelper.getTeamNotificationText(message.getSessionId(), message.getFromAccount(),
                (NotificationAttachment) message.getAttachment()));
    }
}
