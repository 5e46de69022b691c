/** Stand-in for the Umeng share SDK (not served by any registry): a WeChat mini-program card. */
package com.umeng.socialize.media;

/** Mini-program card; the URL is the fallback web page for old clients. */
public class UMMin extends BaseMediaObject {
    private final String webpageUrl;
    private String path;
    private String userName;

    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    /** Page path inside the mini program. */
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Original id of the mini program. */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
