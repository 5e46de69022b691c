/** Stand-in for the DingTalk share SDK (not served by any registry). */
package com.android.dingtalk.share.ddsharemodule;

/** DingTalk share client. */
public interface IDDShareApi {
    /** Whether the DingTalk app is installed. */
    boolean isDDAppInstalled();
}
