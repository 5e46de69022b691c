/** Stand-in for the WeWork (Work WeChat) open SDK (not served by any registry): an image message. */
package com.tencent.wework.api.model;

/** Image message read from a local file. */
public class WWMediaImage extends WWBaseMessage {
    public String fileName;
    public String filePath;
}
