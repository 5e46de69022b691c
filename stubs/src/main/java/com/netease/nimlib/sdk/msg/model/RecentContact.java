package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): one entry of the recent
 * conversations list, describing the session's latest message and its unread count.
 */
public interface RecentContact {
    /** The other account for P2P, the team id for teams. */
    String getContactId();

    SessionTypeEnum getSessionType();

    /** Uuid of the latest message. */
    String getRecentMessageId();

    int getUnreadCount();

    /** Text content of the latest message. */
    String getContent();

    long getTime();

    /** Free bit flags for the app, e.g. "sticky on top". */
    long getTag();

    void setTag(long tag);

    /** Local extension of this entry; save changes with {@code MsgService.updateRecent*}. */
    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);
}
