/** Stand-in for the Umeng share SDK (not served by any registry): a share reports "not installed". */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/** Builds one share and sends it; since no platform app is installed, sending reports an error. */
public class ShareAction {
    /** Error text in the SDK's "code / message" layout, so callers can parse code 2008. */
    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用 (platform not installed)";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private BaseMediaObject media;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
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

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }

    /** Reports to the listener's onError that the platform app is not installed. */
    public void share() {
        if (listener != null) {
            listener.onError(platform, new Throwable(NOT_INSTALLED));
        }
    }
}
