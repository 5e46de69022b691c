/** Stand-in for the Umeng share SDK (not served by any registry): no share platform app is installed on this host. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Share SDK entry point. */
public final class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Always false: no platform client is installed here. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // Both arguments are ignored; Umeng's isInstall checks the device for the platform's app.
        return false;
    }

    /** Drops the shared instance; the next {@link #get} makes a new one. */
    public void release() {
        synchronized (UMShareAPI.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
