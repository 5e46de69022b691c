package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): one chat message.
 * Messages are made by {@code MessageBuilder}; the store hands back the same objects it was given,
 * so changes made through the setters are seen by everyone holding the message.
 */
public interface IMMessage extends Serializable {
    /** Client-side unique id. */
    String getUuid();

    /** True when both objects stand for the same message (same uuid). */
    boolean isTheSame(IMMessage other);

    /** The other account for P2P sessions, the team id for team sessions. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    /** Display name of the sender at sending time, or null. */
    String getFromNick();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    void setDirect(MsgDirectionEnum direct);

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum attachStatus);

    /** Milliseconds since the epoch. */
    long getTime();

    String getContent();

    void setContent(String content);

    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    /** Extension sent along with the message; the map is kept as given. */
    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> remoteExtension);

    void setPushContent(String pushContent);

    Map<String, Object> getPushPayload();

    void setPushPayload(Map<String, Object> pushPayload);

    /** Null until set; null means all switches on. */
    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);

    /** Null unless set. */
    MemberPushOption getMemberPushOption();

    void setMemberPushOption(MemberPushOption option);

    /** For sent P2P messages: true once the other side sent a read receipt covering it. */
    boolean isRemoteRead();
}
