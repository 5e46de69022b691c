package unnamed;

import rx.Subscriber;

/**
 * Receives the end of a {@link ManifestDownloader} download on the main thread: onNext with the
 * stream that was written, then onCompleted; or onError (a
 * {@link app.lorvoza.com.saas.lib_base.download.network.exception.CustomizeException} when the
 * file could not be written).
 */
public abstract class DownloadSubscriber extends Subscriber<Object> {
}
