/** Stand-in for the Umeng share SDK (not served by any registry): global share switches. */
package com.umeng.socialize;

/** Global share options. */
public final class Config {
    private Config() {
    }

    /** Targets mini-program shares at the preview version; not kept, as no share is sent. */
    public static void setMiniPreView() {
    }
}
