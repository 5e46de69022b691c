package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): a read receipt: the
 * other side of a P2P session has read the messages sent to it.
 */
public class MessageReceipt implements Serializable {
    /**
     * The SDK's receipt carries the session id and the receipt time; this stub holds neither and
     * has no getters.
     */
    private static final long serialVersionUID = 1L;
}
