package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): the full profile of an
 * account kept by the IM server.
 */
public interface NimUserInfo extends UserInfo {
    /**
     * The extension as a map, or null when there is none. Values keep the type they were stored
     * with (an extension given as JSON text yields Integer for small whole numbers).
     */
    Map<String, Object> getExtensionMap();
}
