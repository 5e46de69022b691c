/** Stand-in for the Umeng share SDK (not served by any registry): an image given by URL/path or resource id. */
package com.umeng.socialize.media;

import android.content.Context;

/** Image to share; holds either a URL/path or a drawable resource id. */
public class UMImage extends BaseMediaObject {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

    /** The URL or path, or null when built from a resource. */
    public String getUrl() {
        return url;
    }

    /** The drawable resource id, or 0 when built from a URL. */
    public int getResId() {
        return resId;
    }
}
