package unnamed;

/**
 * Result of a {@link SpeexDecoder} run, delivered on the main thread.
 */
public interface DecodeCallback {

    /**
     * The file could not be decoded.
     *
     * @param errorCode 5001 when the file cannot be read or written, 5002 when it is not an Ogg
     *                  Speex stream
     */
    void onError(int errorCode, String errorMsg);

    /** The WAV file written from the Speex file. */
    void onDecoded(String path);
}
