package com.iflytek.msc;

/**
 * Stand-in for the iFlytek MSC native bridge (not served by any registry). There is no native
 * speech library here: {@link #b()} reports it as not loaded, and the native calls throw
 * {@link UnsatisfiedLinkError}, as a missing native method would.
 *
 * <p>The result holder is typed Object because the app's holder class (MscResult, with
 * errorCode and data fields) is its own; the stand-in never fills it.
 */
public final class MSC {
    private MSC() {
    }

    /** Whether the native MSC library is loaded; always false for the stand-in. */
    public static boolean b() {
        return false;
    }

    public static byte[] QMSPGetVersion(byte[] key, Object result) {
        throw notLoaded();
    }

    public static int QMSPGetParam(byte[] key, Object result) {
        throw notLoaded();
    }

    public static int QMSPSetParam(byte[] key, byte[] value) {
        throw notLoaded();
    }

    private static UnsatisfiedLinkError notLoaded() {
        return new UnsatisfiedLinkError("the MSC native library is not available");
    }
}
