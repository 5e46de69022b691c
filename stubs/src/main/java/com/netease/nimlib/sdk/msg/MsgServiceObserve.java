package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): message events,
 * delivered on the main thread. Pass {@code register} true to add the observer, false to remove
 * it.
 */
public interface MsgServiceObserve {
    /** Messages received (and local messages saved with notify). */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** A message whose status or attachment status changed, e.g. after sending. */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register);

    /** Recent contacts that were added or changed. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register);

    void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register);

    /** Messages withdrawn by their sender. */
    void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register);
}
