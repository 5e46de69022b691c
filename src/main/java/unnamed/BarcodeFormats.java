/*
 * Fixed groups of ZXing formats for limiting what a scan looks for. Each set is an EnumSet wrapped
 * as unmodifiable, so callers can share them but cannot add to or remove from them.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Groups of barcode formats a scan can be limited to.
 */
public final class BarcodeFormats {

    /** Retail product codes (UPC, EAN, GS1 DataBar). */
    public static final Set<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));

    /** Linear codes used in logistics and industry. */
    public static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.CODABAR));

    /**
     * A set holding only QR_CODE, for scans that should read QR codes alone.
     */
    public static final Set<BarcodeFormat> QR_CODE_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    /**
     * A set holding only DATA_MATRIX, for scans that should read Data Matrix codes alone.
     */
    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

    private BarcodeFormats() {
    }
}
