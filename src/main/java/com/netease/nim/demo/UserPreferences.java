/*
 * Stores one chat-screen switch, the earpiece mode for voice playback, in a preference file of the
 * current IM account.
 */
package com.netease.nim.demo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the chat UI itself (as opposed to the account's notification settings in
 * {@code config.preference.UserPreferences}): whether voice messages play through the earpiece.
 */
public final class UserPreferences {

    private static final String KEY_EAR_PHONE_MODE = "ear_phone_mode";

    private UserPreferences() {
    }

    /** Whether voice messages play through the earpiece instead of the speaker; off by default. */
    public static boolean isEarPhoneModeEnable() {
        return getSharedPreferences().getBoolean(KEY_EAR_PHONE_MODE, false);
    }

    public static void setEarPhoneModeEnable(boolean on) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // the next read already sees it.
        getSharedPreferences().edit().putBoolean(KEY_EAR_PHONE_MODE, on).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        // The file name carries the account from NimUIKit.getAccount(), so each account keeps its
        // own setting; account "abc" reads "UIKit.abc", and a null account gives "UIKit.null".
        return NimUIKit.getContext().getSharedPreferences("UIKit." + NimUIKit.getAccount(), Context.MODE_PRIVATE);
    }
}
