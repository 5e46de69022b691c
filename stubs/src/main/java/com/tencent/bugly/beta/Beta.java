/** Stand-in for the Tencent Bugly upgrade/hot-patch module (not served by any registry): settings are kept, no upgrade is ever found. */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.ui.UILifecycleListener;

import java.io.File;

/** Upgrade settings, read by the SDK at init. */
public final class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    /** Minimum time between checks, in milliseconds. */
    public static long upgradeCheckPeriod;
    /** Delay before the module starts, in milliseconds. */
    public static long initDelay;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static File storageDir;
    public static boolean showInterruptedStrategy;
    public static int upgradeDialogLayoutId;
    public static UILifecycleListener<UpgradeInfo> upgradeDialogLifecycleListener;

    private static boolean tinkerInstalled;

    private Beta() {
    }

    /** Marks the hot-patch loader as installed; no patches exist here. */
    public static synchronized void installTinker() {
        tinkerInstalled = true;
    }

    public static synchronized boolean isTinkerInstalled() {
        return tinkerInstalled;
    }
}
