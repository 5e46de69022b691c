/** Stand-in for the Umeng share SDK (not served by any registry): stores the platform keys. */
package com.umeng.socialize;

/** Keys for the share platforms, kept in memory. */
public final class PlatformConfig {
    private static String weixinAppId = "";
    private static String weixinAppSecret = "";
    private static String dingAppId = "";

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        weixinAppId = appId == null ? "" : appId;
        weixinAppSecret = appSecret == null ? "" : appSecret;
    }

    public static synchronized void setDing(String appId) {
        dingAppId = appId == null ? "" : appId;
    }

    public static synchronized String getWeixinAppId() {
        return weixinAppId;
    }

    public static synchronized String getWeixinAppSecret() {
        return weixinAppSecret;
    }

    public static synchronized String getDingAppId() {
        return dingAppId;
    }
}
