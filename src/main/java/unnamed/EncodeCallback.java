package unnamed;

/**
 * Result of a {@link PcmToSpxEncoder} run.
 */
public interface EncodeCallback {

    /** Encoding failed (code 6003). */
    void onError(int errorCode, String errorMsg);

    /** The Speex file written, given by its path. */
    void onEncoded(String path);
}
