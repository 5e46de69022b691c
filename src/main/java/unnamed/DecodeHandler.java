/*
 * Runs zxing decoding one preview frame at a time. Each MSG_DECODE turns the bytes into a
 * luminance source through the host and binarizes it. It then asks the reader, which gets the
 * hints once in the constructor and is reused for every frame. Messages are handled in order on
 * one looper, so the reader and the found and running flags are touched by one thread only.
 * MSG_QUIT stops that looper, so it must be the last message sent.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes camera preview frames on the looper of a {@link DecodeThread}. The scanning screen
 * sends {@link #MSG_DECODE} (obj: the frame bytes, arg1: width, arg2: height) and
 * {@link #MSG_QUIT}; each frame's outcome goes to the result handler as
 * {@link #MSG_DECODE_SUCCEEDED} (obj: the zxing {@link Result}) or {@link #MSG_DECODE_FAILED}.
 */
public final class DecodeHandler extends Handler {

    public static final int MSG_DECODE = 1;
    public static final int MSG_QUIT = 2;
    public static final int MSG_DECODE_SUCCEEDED = 3;
    public static final int MSG_DECODE_FAILED = 4;

    private final CaptureHost host;
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /** When set, frames arriving after the first success are ignored. */
    private final boolean scanOnce;

    /**
     * Cleared by MSG_QUIT; any message handled after that does nothing.
     */
    private boolean running = true;
    /**
     * Set after the first frame reported as decoded; it is read only when scanOnce is set.
     */
    private boolean found;

    /** Must be created on the decode thread, whose looper it uses. */
    public DecodeHandler(CaptureHost host, Handler resultHandler,
                         Map<DecodeHintType, Object> hints, boolean scanOnce) {
        this.host = host;
        this.resultHandler = resultHandler;
        this.scanOnce = scanOnce;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case MSG_DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case MSG_QUIT:
                running = false;
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        // With scanOnce, frames after a success return here without sending any message, so the
        // result handler hears nothing more.
        if (scanOnce && found) {
            return;
        }
        Result result = null;
        // Null data, or a host that returns no source, skips decoding, and the frame is then
        // reported as failed.
        LuminanceSource source = data == null ? null : host.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                result = reader.decodeWithState(bitmap);
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // Resets the reader's per-decode state whether or not a code was found, so nothing
                // carries into the next frame.
                reader.reset();
            }
        }
        // Without a result handler the outcome is dropped and found stays unset, so scanOnce never
        // stops the decoding.
        if (resultHandler == null) {
            return;
        }
        if (result != null) {
            found = true;
            Message.obtain(resultHandler, MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(resultHandler, MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
