package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): a full-text search hit.
 * A record of a search over all sessions covers one session: {@link #getCount()} matching
 * messages, of which {@link #getMessage()} is the latest. A record of a one-session search covers
 * a single message.
 */
public class MsgIndexRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private final IMMessage message;
    private final String query;
    private final int count;

    public MsgIndexRecord(IMMessage message, String query, int count) {
        this.message = message;
        this.query = query;
        this.count = count;
    }

    public IMMessage getMessage() {
        return message;
    }

    public String getSessionId() {
        return message.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public long getTime() {
        return message.getTime();
    }

    /** Content of the matched message. */
    public String getText() {
        return message.getContent();
    }

    public String getQuery() {
        return query;
    }

    public int getCount() {
        return count;
    }
}
