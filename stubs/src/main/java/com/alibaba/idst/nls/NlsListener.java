package com.alibaba.idst.nls;

import java.io.Serializable;

/**
 * Stand-in for the Alibaba NLS speech SDK (not served by any registry). The app only uses the
 * result types below (it passes them through Bundles, so they are Serializable); there is no
 * speech engine behind them.
 */
public abstract class NlsListener {
    /** A speech-recognition result. */
    public static class RecognizedResult implements Serializable {
        private static final long serialVersionUID = 1L;

        /** The recognized text, or null when nothing was recognized. */
        public String text;
    }

    /** A text-to-speech result. */
    public static class TtsResult implements Serializable {
        private static final long serialVersionUID = 1L;

        /** The synthesized audio, or null when nothing was synthesized. */
        public byte[] audio;
    }
}
