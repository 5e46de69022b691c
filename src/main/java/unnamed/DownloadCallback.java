/*
 * Base class a screen extends to follow one download. DownloadJob keeps a list of these and calls
 * the abstract methods as the transfer moves on, always handing over its one shared Progress
 * object, so values read later may have changed.
 */
package unnamed;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * Listener of one {@link DownloadJob}, identified by a tag (usually the URL). All calls arrive on
 * the main thread: onStart, then onProgress while bytes come in, then onFinish or onError; onRemove
 * when the job is removed from {@link DownloadCenter}.
 */
public abstract class DownloadCallback {

    /**
     * What this listener belongs to; the job's tag by convention. Private, so it does not hide a
     * "tag" field of the screen that creates the listener.
     */
    private final Object listenerTag;

    public DownloadCallback(Object tag) {
        this.listenerTag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    /** The download failed; progress.exception says why. */
    public abstract void onError(Progress progress);

    /** The file is complete at progress.filePath. */
    public abstract void onFinish(File file, Progress progress);

    /**
     * Optional; by default nothing happens when the job is removed.
     */
    public void onRemove(Progress progress) {
    }
}
