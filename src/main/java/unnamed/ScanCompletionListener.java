package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Receives the outcome of decoding a QR code image ({@link QrImageDecoder}).
 */
public interface ScanCompletionListener {

    /**
     * @param rawResult    the decoded code, or null when none was found
     * @param parsedResult its content sorted by type (URL, text, contact ...), or null
     * @param barcode      the image that was decoded, or null
     */
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
