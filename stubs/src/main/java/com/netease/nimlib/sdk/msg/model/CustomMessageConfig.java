package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): per-message switches.
 * The stand-in honours {@link #enableUnreadCount} (received messages with it off do not raise the
 * unread count) and {@link #enableHistory} (messages with it off are not returned by history
 * queries); the others are only carried along.
 */
public class CustomMessageConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    public boolean enableUnreadCount = true;
    public boolean enableRoute = true;
    public boolean enablePersist = true;
}
