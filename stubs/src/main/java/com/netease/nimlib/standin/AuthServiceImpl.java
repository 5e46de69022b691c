/*
 * Login, logout and the other-client list all work in process, with no network: a login succeeds
 * or fails at once against the tokens held in ImStore, and another client exists only after the
 * hook addOtherClient adds it. Observers of that list are notified outside the store lock, with a
 * copy taken inside it.
 */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): {@link AuthService}
 * and {@link AuthServiceObserver}. A login is accepted with the token the SaaS server issued for
 * the account ({@link NimStandIn#issueToken}) and refused with any other.
 */
final class AuthServiceImpl implements AuthService, AuthServiceObserver {
    private final ImStore store;

    AuthServiceImpl(ImStore store) {
        this.store = store;
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || !store.tokenValid(info.getAccount(), info.getToken())) {
            return SimpleFuture.failed(ResponseCode.RES_EUIDPASS);
        }
        store.login(info.getAccount());
        return SimpleFuture.success(info);
    }

    @Override
    public void logout() {
        store.logout(StatusCode.UNLOGIN);
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        List<OnlineClient> now;
        synchronized (store) {
            if (store.getAccount() == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            if (client == null || !store.otherClients.remove(client)) {
                return SimpleFuture.failed(ResponseCode.RES_ENONEXIST);
            }
            now = new ArrayList<>(store.otherClients);
        }
        store.otherClientObservers.notify(now);
        return SimpleFuture.success(null);
    }

    /** Hook side: another client of the logged-in account comes online. */
    OnlineClient addOtherClient(int clientType, String os) {
        OnlineClient client;
        List<OnlineClient> now;
        synchronized (store) {
            if (store.getAccount() == null) {
                throw new IllegalStateException("No account is logged in");
            }
            client = new OnlineClientImpl(clientType, os, store.now());
            store.otherClients.add(client);
            now = new ArrayList<>(store.otherClients);
        }
        store.otherClientObservers.notify(now);
        return client;
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        store.otherClientObservers.register(observer, register);
    }
}
