package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): options for {@link
 * NIMClient#init}. The stand-in uses {@link #sdkStorageRootPath} for attachment thumbnails and
 * keeps {@link #statusBarNotificationConfig}; the rest is only stored.
 */
public class SDKOptions {
    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    /** Root folder for files the SDK writes; defaults to the app cache dir. */
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
    public int thumbnailSize;
    public boolean sessionReadAck;
    public boolean teamNotificationMessageMarkUnread;
}
