package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): push options of a team
 * message aimed at some members (@-mentions). A null force-push list means all members.
 */
public class MemberPushOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> forcePushList;
    private boolean isForcePush = true;

    public List<String> getForcePushList() {
        return forcePushList;
    }

    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }

    /** The push text: not kept, as the stand-in sends no pushes. */
    public void setForcePushContent(String forcePushContent) {
    }

    public boolean isForcePush() {
        return isForcePush;
    }

    public void setForcePush(boolean forcePush) {
        isForcePush = forcePush;
    }
}
