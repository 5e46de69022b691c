/*
 * Encodes text into a QR bit matrix with zxing's QRCodeWriter and copies it, pixel by pixel, into
 * an ARGB bitmap of the requested size. When a logo is given, it is painted, stretched, into the
 * centre. Encoding failures, including invalid sizes, come back as a null result rather than an
 * exception.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (black on white) with zxing, optionally with a logo in the middle.
 */
public final class QrcodeEncoder {

    private QrcodeEncoder() {
    }

    /**
     * The QR code of {@code content}, {@code width} by {@code height} pixels; {@code logo}, when
     * not null, covers the middle fifth. Null when the content cannot be encoded.
     */
    public static Bitmap encode(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // The UTF-8 character set lets non-Latin text be encoded. A margin of one module leaves a
        // narrow quiet zone around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // a logo hides modules: the highest error correction keeps the code readable
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // Row-major array: pixel (x, y) sits at y * width + x, which matches the stride of width
        // passed to setPixels below.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // For a 500 by 500 code, the logo box is 100 by 100 and runs from (200, 200) to (300,
            // 300). The logo is scaled to fill that box.
            int w = width / 5;
            int h = height / 5;
            Rect dest = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            new Canvas(bitmap).drawBitmap(logo, null, dest, null);
        }
        return bitmap;
    }
}
