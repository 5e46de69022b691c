/** Stand-in for the WeWork (Work WeChat) open SDK (not served by any registry): sender fields of a message. */
package com.tencent.wework.api.model;

/** Fields every message to WeWork carries. */
public abstract class WWBaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
