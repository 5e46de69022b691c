/*
 * Keeps IM user profiles in a concurrent map keyed by account. NimUIKit's login calls clear,
 * registerObservers and buildCache in that order. After that, the SDK's update observer and remote
 * fetches merge profiles in through addOrUpdateUsers. Lookups try the map first, then the SDK's
 * local store; only getUserInfoFromRemote goes to the server. getUserName builds on getUserInfo
 * and always returns something printable.
 */
package com.netease.nim.demo.cache;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the IM user profiles (name, avatar, extension) known to the logged-in
 * account. It is filled from the IM SDK's local profiles, kept up to date by the SDK's profile
 * update observer, and asks the IM server for profiles it does not hold.
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    /**
     * Concurrent because observer and server callbacks may write while other threads read;
     * ConcurrentHashMap rejects null keys and values, hence the null checks before every put.
     */
    private final Map<String, NimUserInfo> account2UserMap = new ConcurrentHashMap<>();

    private final Observer<List<NimUserInfo>> userInfoUpdateObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> users) {
            addOrUpdateUsers(users);
        }
    };

    private NimUserInfoCache() {
    }

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * Loads every profile the IM SDK holds locally; called after an IM login.
     */
    public void buildCache() {
        // Overwrites entries for the same account and keeps all others, so clear() must run first
        // to drop the profiles of a previous account.
        addOrUpdateUsers(NIMClient.getService(UserService.class).getAllUserInfo());
    }

    /**
     * Forgets all profiles, e.g. when another account logs in.
     */
    public void clear() {
        account2UserMap.clear();
    }

    /**
     * Starts or stops following the SDK's profile updates.
     */
    public void registerObservers(boolean register) {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoUpdateObserver, register);
    }

    /**
     * The cached profile of {@code account}, else the one the IM SDK holds locally; null when
     * neither has it (see {@link #getUserInfoFromRemote}).
     */
    public NimUserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        NimUserInfo user = account2UserMap.get(account);
        if (user == null) {
            user = NIMClient.getService(UserService.class).getUserInfo(account);
            if (user != null) {
                // Only found profiles are stored, so a later call for an unknown account asks the
                // SDK again instead of reading a cached miss.
                account2UserMap.put(account, user);
            }
        }
        return user;
    }

    /**
     * Asks the IM server for the profile of {@code account}, caches it and hands it to the
     * callback (which may be null): success with the profile, or failure with the server's code
     * (404 when the server knows no such account).
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                        NimUserInfo user = null;
                        // A success code with an empty list counts as not found.
                        if (code == ResponseCode.RES_SUCCESS && users != null && !users.isEmpty()) {
                            addOrUpdateUsers(users);
                            // Only the first profile is handed on, since the request named a
                            // single account.
                            user = users.get(0);
                        }
                        // The cache was updated before this point, so a null callback still fills
                        // it.
                        if (callback == null) {
                            return;
                        }
                        if (exception != null) {
                            callback.onException(exception);
                        } else if (user != null) {
                            callback.onSuccess(user);
                        } else {
                            // A success code that brought no profile is reported as not existing;
                            // any other failure code passes through unchanged.
                            callback.onFailed(code == ResponseCode.RES_SUCCESS ? ResponseCode.RES_ENONEXIST : code);
                        }
                    }
                });
    }

    /**
     * The name of {@code account}, or the account itself when it has no profile or no name.
     */
    public String getUserName(String account) {
        NimUserInfo user = getUserInfo(account);
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        // An account "u1" with no profile, or with a blank name, yields "u1"; an empty or null
        // account is returned as given.
        return account;
    }

    private void addOrUpdateUsers(List<NimUserInfo> users) {
        if (users == null) {
            return;
        }
        for (NimUserInfo user : users) {
            // Profiles without an account are skipped, since the map cannot hold a null key.
            if (user != null && user.getAccount() != null) {
                account2UserMap.put(user.getAccount(), user);
            }
        }
    }
}
