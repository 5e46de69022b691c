package unnamed;

/**
 * Result of a {@link WavConverter} run, delivered on the main thread.
 */
public interface ConvertCallback {

    /** The WAV file has been written to the destination path. */
    void onSuccess();

    /** The source could not be read or the WAV file could not be written. */
    void onFailure();
}
