package com.alibaba.idst.nls.internal.connector;

/**
 * Stand-in for the Alibaba NLS speech SDK's connector factory (not served by any registry). The
 * app only uses the transport kinds.
 */
public final class FrameDataPosterFactory {
    /** How audio frames are sent to the speech service. */
    public enum PosterType {
        WEBSOCKET_POSTER, HTTP_POSTER
    }

    private FrameDataPosterFactory() {
    }
}
