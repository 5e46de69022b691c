package unnamed;

import com.google.zxing.LuminanceSource;

/**
 * The scanning screen behind a {@link DecodeThread}: it owns the camera and knows which part of a
 * preview frame lies inside the scan frame.
 */
public interface CaptureHost {

    /**
     * The part of a camera preview frame (YUV, width x height) to decode, or null when the
     * frame cannot be used.
     */
    LuminanceSource buildLuminanceSource(byte[] data, int width, int height);
}
