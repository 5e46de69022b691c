/** Stand-in for the Umeng share SDK (not served by any registry): global share switches. */
package com.umeng.socialize;

/** Global share options. */
public final class Config {
    private static volatile boolean miniPreview;

    private Config() {
    }

    /** Makes later mini-program shares target the preview version. */
    public static void setMiniPreView() {
        miniPreview = true;
    }

    public static boolean isMiniPreView() {
        return miniPreview;
    }
}
