/*
 * Stores the IM notification settings of each account in a SharedPreferences file named after
 * NimUIKit.getAccount(). Simple switches go through getBoolean and saveBoolean. The whole
 * StatusBarNotificationConfig is stored as one JSON string: toJson writes it, and fromJson reads
 * it back field by field, taking defaults from a new config. A null config removes the stored
 * value. A JSON failure leaves the stored value as it was when saving and reads as null when
 * loading, rather than throwing to the caller.
 */
package com.netease.nim.demo.config.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nim.demo.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM settings of the logged-in account, kept in its own shared preferences: whether new
 * messages notify at all, the status-bar notification settings (ring, vibrate, light, quiet
 * hours, content shown, folding) and the speech broadcast of broadcast messages.
 */
public final class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_BROADCAST_TOGGLE = "broadcast_toggle";
    private static final String KEY_DOWNTIME_TOGGLE = "downtime_toggle";
    private static final String KEY_LED_TOGGLE = "led_toggle";
    private static final String KEY_NOTICE_CONTENT_TOGGLE = "notice_content_toggle";
    private static final String KEY_NOTIFICATION_FOLDED_TOGGLE = "notification_folded_toggle";
    private static final String KEY_MSG_IGNORE = "msg_ignore";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    private UserPreferences() {
    }

    /** Whether new messages notify; on unless switched off. */
    public static boolean getNotificationToggle() {
        return getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        saveBoolean(KEY_NOTIFICATION_TOGGLE, on);
    }

    /** Whether broadcast messages are read out; on unless switched off. */
    public static boolean getBroadcastToggle() {
        return getBoolean(KEY_BROADCAST_TOGGLE, true);
    }

    public static void setBroadcastToggle(boolean on) {
        saveBoolean(KEY_BROADCAST_TOGGLE, on);
    }

    /**
     * Each setter writes its own key at once with apply(), in the same per-account file as the
     * status config.
     */
    public static void setDownTimeToggle(boolean on) {
        saveBoolean(KEY_DOWNTIME_TOGGLE, on);
    }

    public static void setLedToggle(boolean on) {
        saveBoolean(KEY_LED_TOGGLE, on);
    }

    public static void setNoticeContentToggle(boolean on) {
        saveBoolean(KEY_NOTICE_CONTENT_TOGGLE, on);
    }

    public static void setNotificationFoldedToggle(boolean folded) {
        saveBoolean(KEY_NOTIFICATION_FOLDED_TOGGLE, folded);
    }

    public static void setMsgIgnore(boolean enable) {
        saveBoolean(KEY_MSG_IGNORE, enable);
    }

    /**
     * The saved status-bar notification settings, or null when none were saved yet for this
     * account.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        // The default is null, so a missing key and an empty string both lead to null below.
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            // Unreadable JSON is treated like having no saved settings.
            return null;
        }
    }

    /**
     * Saves the status-bar notification settings (null forgets them).
     */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (config == null) {
            // Removing the key makes getStatusConfig return null again.
            editor.remove(KEY_STATUS_BAR_NOTIFICATION_CONFIG);
        } else {
            try {
                editor.putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, toJson(config).toString());
            } catch (JSONException e) {
                // On a JSON failure nothing is applied, so the settings saved before stay.
                return;
            }
        }
        editor.apply();
    }

    private static JSONObject toJson(StatusBarNotificationConfig config) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ring", config.ring);
        json.put("notificationSound", config.notificationSound);
        json.put("vibrate", config.vibrate);
        json.put("ledARGB", config.ledARGB);
        json.put("ledOnMs", config.ledOnMs);
        json.put("ledOffMs", config.ledOffMs);
        json.put("downTimeToggle", config.downTimeToggle);
        json.put("downTimeBegin", config.downTimeBegin);
        json.put("downTimeEnd", config.downTimeEnd);
        json.put("downTimeEnableNotification", config.downTimeEnableNotification);
        json.put("hideContent", config.hideContent);
        json.put("titleOnlyShowAppName", config.titleOnlyShowAppName);
        json.put("notificationFolded", config.notificationFolded);
        json.put("showBadge", config.showBadge);
        json.put("notificationSmallIconId", config.notificationSmallIconId);
        json.put("notificationColor", config.notificationColor);
        // The entrance activity is stored by its class name, since a Class cannot go into JSON; a
        // null entrance leaves the key out.
        if (config.notificationEntrance != null) {
            json.put("notificationEntrance", config.notificationEntrance.getName());
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static StatusBarNotificationConfig fromJson(JSONObject json) {
        // Starting from a new config means any key missing from the JSON keeps the config's own
        // default, e.g. settings saved without "showBadge" read back with the default showBadge.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = json.optBoolean("ring", config.ring);
        // optString is used for strings so that a stored JSON null stays null instead of becoming
        // text.
        config.notificationSound = optString(json, "notificationSound");
        config.vibrate = json.optBoolean("vibrate", config.vibrate);
        config.ledARGB = json.optInt("ledARGB", config.ledARGB);
        config.ledOnMs = json.optInt("ledOnMs", config.ledOnMs);
        config.ledOffMs = json.optInt("ledOffMs", config.ledOffMs);
        config.downTimeToggle = json.optBoolean("downTimeToggle", config.downTimeToggle);
        config.downTimeBegin = optString(json, "downTimeBegin");
        config.downTimeEnd = optString(json, "downTimeEnd");
        config.downTimeEnableNotification = json.optBoolean("downTimeEnableNotification",
                config.downTimeEnableNotification);
        config.hideContent = json.optBoolean("hideContent", config.hideContent);
        config.titleOnlyShowAppName = json.optBoolean("titleOnlyShowAppName", config.titleOnlyShowAppName);
        config.notificationFolded = json.optBoolean("notificationFolded", config.notificationFolded);
        config.showBadge = json.optBoolean("showBadge", config.showBadge);
        config.notificationSmallIconId = json.optInt("notificationSmallIconId", config.notificationSmallIconId);
        config.notificationColor = json.optInt("notificationColor", config.notificationColor);
        String entrance = optString(json, "notificationEntrance");
        if (entrance != null) {
            try {
                // false skips static initialisation of the class; this class's loader is used to
                // find the app's activities.
                Class<?> cls = Class.forName(entrance, false, UserPreferences.class.getClassLoader());
                // A name that resolves to a class that is not an activity is ignored, leaving the
                // entrance unset.
                if (Activity.class.isAssignableFrom(cls)) {
                    config.notificationEntrance = (Class<? extends Activity>) cls;
                }
            } catch (ClassNotFoundException e) {
                // the screen is no longer in the app: a tap opens nothing in particular
            }
        }
        return config;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null, and both give null;
        // {"downTimeBegin":null} yields null, where a plain optString would give the text "null".
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static boolean getBoolean(String key, boolean value) {
        return getSharedPreferences().getBoolean(key, value);
    }

    private static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    /** The preferences of the logged-in account. */
    private static SharedPreferences getSharedPreferences() {
        // The "Demo." prefix differs from the "UIKit." prefix used by the other UserPreferences,
        // so the two classes never share a file; account "abc" uses "Demo.abc".
        return NimUIKit.getContext().getSharedPreferences("Demo." + NimUIKit.getAccount(), Context.MODE_PRIVATE);
    }
}
