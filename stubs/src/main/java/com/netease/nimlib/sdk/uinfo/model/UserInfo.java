package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): the basic profile of an
 * account.
 */
public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    /** Avatar url, or null. */
    String getAvatar();
}
