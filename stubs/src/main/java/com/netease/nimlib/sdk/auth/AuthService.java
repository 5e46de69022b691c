package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): login and logout.
 */
public interface AuthService {
    /**
     * Logs in. Succeeds (with {@code info}) when account and token are both non-empty; otherwise
     * fails with {@code ResponseCode.RES_EUIDPASS}.
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /** Logs out another client of this account; fails with 404 if it is not online. */
    InvocationFuture<Void> kickOtherClient(OnlineClient client);
}
