/*
 * Runs a dedicated Looper thread on which a DecodeHandler decodes barcodes, using format and
 * charset hints built in the constructor. Callers start the thread and then call getHandler, which
 * blocks on a one-count latch until run has created the handler on this thread; results go out
 * through resultHandler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {
    private final CaptureHost host;
    private final Handler resultHandler;
    private final Map<DecodeHintType, Object> hints;
    private DecodeHandler handler;
    private final CountDownLatch readyLatch;
    private boolean scanOnce = false;

    /**
     * 该线程只需要做解码图片的功能
     */
    public DecodeThread(CaptureHost host,
                        Handler resultHandler,
                        Collection<BarcodeFormat> decodeFormats,
                        String characterSet,
                        boolean isScanOnce) {
        this.host = host;
        this.resultHandler = resultHandler;
        this.scanOnce = isScanOnce;
        readyLatch = new CountDownLatch(1);

        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // With no formats requested, the hints use the union of the product, industrial, QR and
        // Data Matrix sets; a new EnumSet is built, so the caller's collection is left as it was.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
            decodeFormats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
            decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
            decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        Log.i("DecodeThread", "Hints: " + hints);
    }

    public Handler getHandler() {
        try {
            // Blocks until run counts the latch down; if interrupted, returns the field as it
            // stands, which may still be null.
            readyLatch.await();
        } catch (InterruptedException ie) {
            // ignored
        }
        return handler;
    }

    @Override
    public void run() {
        // 为该线程准备消息循环，之后由 handler 处理队列中的消息
        Looper.prepare();
        // The handler must be created after Looper.prepare so it binds to this thread's queue;
        // loop then blocks until the looper quits.
        handler = new DecodeHandler(host, resultHandler, hints, scanOnce);
        readyLatch.countDown();
        Looper.loop();
    }

}
