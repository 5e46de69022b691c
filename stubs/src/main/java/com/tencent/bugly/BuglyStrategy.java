/** Stand-in for the Tencent Bugly SDK (not served by any registry): init options. */
package com.tencent.bugly;

/** Options passed to {@link Bugly#init}. */
public class BuglyStrategy {
    private String appChannel;

    public BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public String getAppChannel() {
        return appChannel;
    }
}
