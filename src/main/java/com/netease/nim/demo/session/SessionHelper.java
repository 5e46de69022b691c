/*
 * Static pass-throughs to NimUIKit for opening one-to-one or team chats. The class keeps no state
 * and cannot be instantiated.
 */
package com.netease.nim.demo.session;

import android.content.Context;

import com.netease.nim.demo.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * How the app's screens open chats.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    /** Opens the chat with the IM user {@code account}. */
    public static void startP2PSession(Context context, String account) {
        // A null anchor means the chat opens without positioning on any message.
        startP2PSession(context, account, null);
    }

    /**
     * Opens the chat with the IM user {@code account}, around {@code anchor} when it is not
     * null.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        NimUIKit.startP2PSession(context, account, anchor);
    }

    /** Opens the chat of team {@code tid}. */
    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }
}
