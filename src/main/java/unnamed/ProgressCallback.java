package unnamed;

/**
 * Progress of a download by {@link ManifestDownloader}, reported from the network thread while
 * the body is read.
 */
public interface ProgressCallback {

    /**
     * @param hasWrittenLen bytes read so far
     * @param totalLen      the body's length, or -1 when the server did not say
     * @param hasFinish     whether the whole body has been read
     */
    void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish);
}
