/** Stand-in for the WeWork (Work WeChat) open SDK (not served by any registry): a web link message. */
package com.tencent.wework.api.model;

/** Web link card; the thumbnail is given by URL or as image bytes. */
public class WWMediaLink extends WWBaseMessage {
    public String webpageUrl;
    public String title;
    public String description;
    public String thumbUrl;
    public byte[] thumbData;
}
