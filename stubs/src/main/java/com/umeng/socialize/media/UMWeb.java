/** Stand-in for the Umeng share SDK (not served by any registry): a web page link. */
package com.umeng.socialize.media;

/** Web page to share; not kept, as no share is sent. */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
    }
}
