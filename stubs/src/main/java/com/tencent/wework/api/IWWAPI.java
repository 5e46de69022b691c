/** Stand-in for the WeWork (Work WeChat) open SDK (not served by any registry). */
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWBaseMessage;

/** WeWork client. */
public interface IWWAPI {
    /** Registers this app under its WeWork schema; returns whether that succeeded. */
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    /** Sends a message to WeWork; returns whether it was handed over. */
    boolean sendMessage(WWBaseMessage message);
}
