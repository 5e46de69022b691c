/** Stand-in for the Umeng share SDK (not served by any registry): common fields of share media. */
package com.umeng.socialize.media;

/** Title, description and thumbnail of every media kind; not kept, as no share is sent. */
public abstract class BaseMediaObject {
    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
