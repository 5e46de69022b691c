/** Stand-in for the Umeng share SDK (not served by any registry): a web page link. */
package com.umeng.socialize.media;

/** Web page to share. */
public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
