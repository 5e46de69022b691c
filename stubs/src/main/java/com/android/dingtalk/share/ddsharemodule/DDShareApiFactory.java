/** Stand-in for the DingTalk share SDK (not served by any registry): DingTalk is not installed on this host. */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

/** Creates DingTalk share clients. */
public final class DDShareApiFactory {
    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                // Always false in this stub, whatever the device; the real SDK checks for the app.
                return false;
            }
        };
    }
}
