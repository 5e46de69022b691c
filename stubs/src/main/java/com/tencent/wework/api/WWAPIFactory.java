/** Stand-in for the WeWork (Work WeChat) open SDK (not served by any registry): WeWork is not installed on this host. */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.WWBaseMessage;

/** Creates WeWork clients. */
public final class WWAPIFactory {
    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String appSchema) {
                schema = appSchema;
                return true;
            }

            @Override
            public boolean isWWAppInstalled() {
                // Always false; the WeWork SDK checks whether the WeWork app is installed.
                return false;
            }

            /** Nothing can receive the message, so it is never handed over. */
            @Override
            public boolean sendMessage(WWBaseMessage message) {
                return false;
            }
        };
    }
}
