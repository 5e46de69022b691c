package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): user profiles. Profiles
 * are registered in the stand-in server through {@code NimStandIn.putUser} (and on login, for the
 * logged-in account); the "local cache" here is that same in-memory store.
 */
public interface UserService {
    /** The profile, or null if the account is unknown. */
    NimUserInfo getUserInfo(String account);

    /** Profiles of the known accounts among {@code accounts}, in the same order. */
    List<NimUserInfo> getUserInfoList(List<String> accounts);

    List<NimUserInfo> getAllUserInfo();

    /** Like {@link #getUserInfoList}, delivered through the future; unknown accounts are left out. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
