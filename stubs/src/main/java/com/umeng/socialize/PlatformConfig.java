/** Stand-in for the Umeng share SDK (not served by any registry): the platform keys. */
package com.umeng.socialize;

/** Keys for the share platforms: the WeChat app id is kept in memory, the others are not. */
public final class PlatformConfig {
    private static String weixinAppId = "";

    private PlatformConfig() {
    }

    /** Keeps the WeChat app id; the secret is not kept, as nothing reads it. */
    public static synchronized void setWeixin(String appId, String appSecret) {
        weixinAppId = appId == null ? "" : appId;
    }

    /** Not kept: nothing reads the DingTalk app id. */
    public static synchronized void setDing(String appId) {
    }

    public static synchronized String getWeixinAppId() {
        return weixinAppId;
    }
}
