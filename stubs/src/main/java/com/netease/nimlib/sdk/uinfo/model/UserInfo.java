package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): the basic profile of an
 * account.
 */
public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    /** Avatar url, or null. */
    String getAvatar();
}
