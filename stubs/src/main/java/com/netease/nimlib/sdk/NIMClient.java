package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.ImStore;
import com.netease.nimlib.standin.Services;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): entry point of the SDK.
 * The stand-in is an in-memory IM living in this process; see {@link
 * com.netease.nimlib.standin.NimStandIn} for the hooks that play the server's part (users, teams,
 * incoming messages).
 */
public final class NIMClient {

    private NIMClient() {
    }

    /**
     * Sets up the SDK. A non-null {@code info} with account and token logs that account in at
     * once, as the real SDK does for a remembered login.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImStore.get().init(context, info, options);
    }

    /**
     * Returns the service object for a service interface such as {@code MsgService.class} or
     * {@code MsgServiceObserve.class}.
     *
     * @throws IllegalArgumentException for an interface the stand-in does not provide
     */
    public static <T> T getService(Class<T> clazz) {
        return Services.get(clazz);
    }

    public static StatusCode getStatus() {
        return ImStore.get().getStatus();
    }

    /** Turns status-bar message notifications on or off. */
    public static void toggleNotification(boolean on) {
        ImStore.get().setNotificationEnabled(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        ImStore.get().setNotificationConfig(config);
    }
}
