/*
 * Holds the chat layer's shared state: the IM account, which falls back to the stored account, and
 * the login routine that sets it. doLogin goes through the IM SDK's AuthService. On success,
 * loginSuccess empties the user and team caches when the account changes, records the new account,
 * registers the caches' observers and fills the caches, all before the caller's callback runs. The
 * session starters open the person or team chat screen only for a non-empty id. Both preference
 * classes name their storage after getAccount, so the account must be known before they are read.
 */
package com.netease.nim.demo;

import android.content.Context;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.CustomPushContentProvider;
import com.netease.uikit.session.activity.P2PMessageActivity;
import com.netease.uikit.session.activity.TeamMessageActivity;

import unnamed.AccountPrefs;

/**
 * Entry point of the chat UI layer: the logged-in IM account, the application context, the IM
 * login that also prepares the user and team caches, and the provider of push texts for
 * outgoing messages.
 */
public final class NimUIKit {

    /**
     * volatile so that a write made in the login callback is seen by reads on any thread; it stays
     * null until the first successful login or setAccount call.
     */
    private static volatile String account;

    private NimUIKit() {
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        return BaseApplication.getAppContext();
    }

    /**
     * The logged-in IM account: the one set at the last IM login, else the one stored for the
     * current company (with which the app logs into the IM at start).
     */
    public static String getAccount() {
        // Read once into a local, so the emptiness test and the return see the same value even if
        // a login changes the field in between.
        String current = account;
        // An empty string also counts as unset, so setAccount("") falls back to the stored
        // account.
        return TextUtils.isEmpty(current) ? AccountPrefs.getAccount() : current;
    }

    /**
     * Sets the logged-in IM account.
     */
    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    /**
     * Logs into the IM. On success, before the callback hears of it, the account becomes
     * {@link #getAccount()} and the user and team caches are loaded for it (and emptied first
     * when another account was logged in) and follow the IM's changes.
     */
    public static void doLogin(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Takes the account from the request, not from param, and runs before the caller's
                // callback, so the caches are ready when that callback fires.
                loginSuccess(loginInfo.getAccount());
                // callback may be null; a successful login then still updates the account and
                // caches.
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * The provider of push texts and payloads for outgoing messages. This build registers none,
     * so messages keep the IM's default push content.
     */
    public static CustomPushContentProvider getCustomPushContentProvider() {
        return null;
    }

    /** Opens the chat with the IM user {@code account}. */
    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /**
     * Opens the chat with the IM user {@code account}, around {@code anchor} when it is not
     * null; an empty account opens nothing.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        if (!TextUtils.isEmpty(account)) {
            P2PMessageActivity.start(context, account, null, anchor);
        }
    }

    /** Opens the chat of team {@code tid}; an empty id opens nothing. */
    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null);
    }

    /** Opens the chat of team {@code tid}, around {@code anchor} when it is not null. */
    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        if (!TextUtils.isEmpty(tid)) {
            TeamMessageActivity.start(context, tid, null, anchor);
        }
    }

    private static void loginSuccess(String newAccount) {
        // Compares with the field, not getAccount(), so the first login after start (field still
        // null) always clears the caches, even for the same stored account; TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(account, newAccount)) {
            NimUserInfoCache.getInstance().clear();
            TeamDataCache.getInstance().clear();
        }
        setAccount(newAccount);
        // Observers are registered before the caches are filled, so changes reported while
        // buildCache runs also reach the maps.
        NimUserInfoCache.getInstance().registerObservers(true);
        TeamDataCache.getInstance().registerObservers(true);
        NimUserInfoCache.getInstance().buildCache();
        TeamDataCache.getInstance().buildCache();
    }
}
