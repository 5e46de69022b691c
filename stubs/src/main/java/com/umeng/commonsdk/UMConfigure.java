/** Stand-in for the Umeng common SDK (not served by any registry): records the init settings only. */
package com.umeng.commonsdk;

import android.content.Context;

/** Holds the values the app passes at start-up; nothing is sent anywhere. */
public final class UMConfigure {
    /** Device type for phones. */
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static boolean initialized;
    private static int deviceType;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /** Records the device type and marks the SDK initialized; the push secret is ignored. */
    public static void init(Context context, int type, String pushSecret) {
        deviceType = type;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static int getDeviceType() {
        return deviceType;
    }
}
