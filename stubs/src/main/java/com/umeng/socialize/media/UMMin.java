/** Stand-in for the Umeng share SDK (not served by any registry): a WeChat mini-program card. */
package com.umeng.socialize.media;

/** Mini-program card (the URL is the fallback web page); not kept, as no share is sent. */
public class UMMin extends BaseMediaObject {
    public UMMin(String webpageUrl) {
    }

    /** Page path inside the mini program. */
    public void setPath(String path) {
    }

    /** Original id of the mini program. */
    public void setUserName(String userName) {
    }
}
