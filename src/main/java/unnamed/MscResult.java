package unnamed;

/**
 * Out-parameter of the MSC native queries ({@code MSC.QMSPGetVersion}, {@code MSC.QMSPGetParam}):
 * the native side fills in the error code and, for a parameter query, the value bytes.
 */
public class MscResult {

    /** 0 on success, otherwise the MSC error code. */
    public int errorCode;

    /** UTF-8 bytes of the value asked for, or null. */
    public byte[] data;
}
