/** Stand-in for the Umeng share SDK (not served by any registry): a share reports "not installed". */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/** Builds one share and sends it; since no platform app is installed, sending reports an error. */
public class ShareAction {
    /** Error text in the SDK's "code / message" layout, so callers can parse code 2008. */
    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用 (platform not installed)";

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    /** Not kept: nothing is sent. */
    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    /** Not kept: nothing is sent. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Reports to the listener's onError that the platform app is not installed. */
    public void share() {
        // Only onError is ever called; Umeng's ShareAction calls onStart first, then onResult,
        // onError or onCancel with the real outcome.
        if (listener != null) {
            listener.onError(platform, new Throwable(NOT_INSTALLED));
        }
    }
}
