package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): status-bar notification
 * settings handed to {@link NIMClient#updateStatusBarNotificationConfig}; the stand-in posts a
 * notification for a message that arrives while the user is not in the app, opening {@link
 * #notificationEntrance}.
 */
public class StatusBarNotificationConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean ring = true;
    public String notificationSound;
    public boolean vibrate = true;
    /** LED colour and timing; -1 means no LED. */
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    /** Quiet hours, e.g. "22:00" to "08:00", active while {@link #downTimeToggle} is on. */
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
    public boolean downTimeEnableNotification = true;
    public boolean hideContent;
    public boolean titleOnlyShowAppName;
    /** True folds all messages into one notification. */
    public boolean notificationFolded = true;
    public boolean showBadge = true;
    public int notificationSmallIconId;
    public int notificationColor;
    /** Activity opened when a notification is tapped. */
    public Class<? extends android.app.Activity> notificationEntrance;
}
