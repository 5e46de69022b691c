/** Stand-in for the Tencent Bugly SDK (not served by any registry): records the init settings; nothing is reported. */
package com.tencent.bugly;

import android.content.Context;

/** Crash reporting and upgrade entry point. */
public final class Bugly {
    private static String appId;
    private static boolean debug;
    private static boolean developmentDevice;
    private static BuglyStrategy strategy;
    private static boolean initialized;

    private Bugly() {
    }

    public static synchronized void init(Context context, String id, boolean isDebug, BuglyStrategy buglyStrategy) {
        appId = id;
        debug = isDebug;
        strategy = buglyStrategy;
        initialized = true;
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized boolean isDebug() {
        return debug;
    }

    public static synchronized boolean isDevelopmentDevice() {
        return developmentDevice;
    }

    public static synchronized BuglyStrategy getStrategy() {
        return strategy;
    }
}
