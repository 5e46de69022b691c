/** Stand-in for the Umeng share SDK (not served by any registry): an image given by URL/path or resource id. */
package com.umeng.socialize.media;

import android.content.Context;

/** Image to share, from a URL/path or a drawable resource id; not kept, as no share is sent. */
public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
