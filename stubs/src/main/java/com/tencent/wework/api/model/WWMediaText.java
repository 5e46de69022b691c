/** Stand-in for the WeWork (Work WeChat) open SDK (not served by any registry): a text message. */
package com.tencent.wework.api.model;

/** Plain text message. */
public class WWMediaText extends WWBaseMessage {
    public String text;

    public WWMediaText(String text) {
        this.text = text;
    }
}
