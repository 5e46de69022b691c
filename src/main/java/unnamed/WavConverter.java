/*
 * Converts PCM to WAV through one shared instance. convertAsync runs convert on the background
 * executor, then posts the outcome to the main looper. convert reads the source two bytes at a
 * time into WavWriter, writes the header only after every sample, and closes both streams whatever
 * happens.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Wraps raw PCM recordings (16-bit little-endian mono at {@link #SAMPLE_RATE} Hz, as the speech
 * SDK records them) in a WAV file that MediaPlayer can play.
 */
public final class WavConverter {

    /** Sample rate of the SDK's PCM recordings. */
    public static final int SAMPLE_RATE = 16000;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile WavConverter instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor executor = ExecutorHub.getBackgroundExecutor();

    private WavConverter() {
    }

    public static WavConverter getInstance() {
        if (instance == null) {
            synchronized (WavConverter.class) {
                if (instance == null) {
                    instance = new WavConverter();
                }
            }
        }
        return instance;
    }

    /**
     * Converts sourcePath to a WAV file at destPath on a background thread, replacing any file
     * there, and reports to callback (may be null) on the main thread.
     */
    public void convertAsync(final String sourcePath, final String destPath,
                             final ConvertCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Computed on the background thread; only the callback runs on the main thread.
                final boolean ok = convert(sourcePath, destPath);
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /** Converts on the calling thread; false when the source is missing or an I/O error occurs. */
    private boolean convert(String sourcePath, String destPath) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            LogUtil.error("wav convert: no file " + sourcePath);
            return false;
        }
        File dest = new File(destPath);
        // Any earlier file at destPath is removed first; the result of delete is ignored.
        dest.delete();
        WavWriter writer = null;
        InputStream in = null;
        try {
            writer = new WavWriter(dest, SAMPLE_RATE);
            in = new BufferedInputStream(new FileInputStream(source));
            int low;
            while ((low = in.read()) != -1) {
                int high = in.read();
                if (high == -1) {
                    // An odd trailing byte is not a whole sample.
                    break;
                }
                // Little-endian: the first byte is low, the second high. Bytes 0x34, 0x12 give
                // 0x1234; 0xFE, 0xFF give 0xFFFE, which the cast turns into -2.
                writer.writeShort((short) ((high << 8) | low));
            }
            // Written after every sample has gone through the writer.
            writer.writeHeader();
            return true;
        } catch (IOException e) {
            LogUtil.error("wav convert failed: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(in);
            if (writer != null) {
                try {
                    // A close failure is only logged; the result already chosen still stands.
                    writer.close();
                } catch (IOException e) {
                    LogUtil.error("wav close failed: " + e.getMessage());
                }
            }
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing left to do with a source that fails to close
            }
        }
    }
}
