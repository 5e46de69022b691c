/*
 * Static front for IM values. The context and account are read from and written to NimUIKit rather
 * than stored here. getNotificationConfig builds a fresh notification config on every call and
 * finds the home screen through the router by route name.
 */
package com.netease.nim.demo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import app.lorvoza.com.saas.lib_base.R;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import unnamed.LogUtil;
import unnamed.RouteNavigator;

/**
 * App-wide values of the IM module: the context, the logged-in IM account (the same one as
 * {@link NimUIKit#getAccount()}) and the default status-bar notification settings.
 */
public final class DemoCache {

    private static final String TAG = "DemoCache";

    private DemoCache() {
    }

    public static Context getContext() {
        return NimUIKit.getContext();
    }

    public static String getAccount() {
        return NimUIKit.getAccount();
    }

    /**
     * Writes straight to NimUIKit, so getAccount here and NimUIKit.getAccount both see the change.
     */
    public static void setAccount(String account) {
        NimUIKit.setAccount(account);
    }

    /**
     * A new copy of the default notification settings, used until the user saves settings of
     * their own: ring, vibrate, a green light blinking one second on and one and a half off, the
     * app icon, and the home screen opened on a tap.
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        // A new object on every call, so a caller may change it without affecting anyone else's
        // copy.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = true;
        config.vibrate = true;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        // Null when the home screen cannot be found.
        config.notificationEntrance = homeActivity();
        return config;
    }

    /**
     * The home screen class from the router's table (not initialised); null when it is not in
     * the build.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> homeActivity() {
        // Looked up by route name instead of a class reference, so this code compiles without the
        // home screen's module.
        String name = RouteNavigator.classNameOf("/app/main");
        if (name == null) {
            return null;
        }
        try {
            // Passing false loads the class without running its static initialisers.
            Class<?> cls = Class.forName(name, false, DemoCache.class.getClassLoader());
            // A class that is not an Activity is treated like a missing one and gives null.
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "no home screen " + name);
            return null;
        }
    }
}
