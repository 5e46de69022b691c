package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): {@link UserService}
 * and {@link UserServiceObserve} over the profiles of the stand-in server.
 */
final class UserServiceImpl implements UserService, UserServiceObserve {
    private final ImStore store;

    UserServiceImpl(ImStore store) {
        this.store = store;
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        synchronized (store) {
            return account == null ? null : store.users.get(account);
        }
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        if (accounts == null) {
            return result;
        }
        synchronized (store) {
            for (String account : accounts) {
                UserInfoImpl u = account == null ? null : store.users.get(account);
                if (u != null) {
                    result.add(u);
                }
            }
        }
        return result;
    }

    @Override
    public List<NimUserInfo> getAllUserInfo() {
        synchronized (store) {
            return new ArrayList<NimUserInfo>(store.users.values());
        }
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        if (accounts == null) {
            return SimpleFuture.failed(ResponseCode.RES_EPARAM);
        }
        return SimpleFuture.success(getUserInfoList(accounts));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toExtension(Object value) {
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return value == null ? null : UserInfoImpl.parseExtension(value.toString());
    }

    /** Registers or replaces a profile (hook for the stand-in server). */
    NimUserInfo putUser(String account, String name, String avatar, Object extension) {
        UserInfoImpl u = new UserInfoImpl(account, name, avatar, toExtension(extension));
        synchronized (store) {
            store.users.put(account, u);
        }
        store.userObservers.notify(Collections.<NimUserInfo>singletonList(u));
        return u;
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        store.userObservers.register(observer, register);
    }
}
