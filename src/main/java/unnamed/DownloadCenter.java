/*
 * A process-wide singleton mapping tags to saved jobs; jobs enter only through save and leave
 * through forget when removed.
 */
package unnamed;

import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the app's file downloads by tag (usually the URL): {@link #request} hands out the job for
 * a tag, {@link DownloadJob#save()} registers it here and {@link #removeTask} stops and drops it.
 */
public class DownloadCenter {

    private static final DownloadCenter INSTANCE = new DownloadCenter();

    /**
     * Kept in insertion order and guarded by this object's lock, which getTask, add and forget
     * take.
     */
    private final Map<String, DownloadJob> jobs = new LinkedHashMap<>();

    private DownloadCenter() {
    }

    public static DownloadCenter getInstance() {
        return INSTANCE;
    }

    /**
     * The job saved under the tag, or a new one for the request (not yet saved, nor started).
     */
    public static DownloadJob request(String tag, GetRequest<File> request) {
        DownloadJob existing = INSTANCE.getTask(tag);
        // The lookup and the creation are separate steps and nothing is saved here, so two calls
        // for an unsaved tag give two distinct jobs.
        return existing != null ? existing : new DownloadJob(tag, request);
    }

    public synchronized DownloadJob getTask(String tag) {
        return jobs.get(tag);
    }

    /** Stops and drops the job of the tag; nothing happens when there is none. */
    public void removeTask(String tag) {
        DownloadJob job = getTask(tag);
        if (job != null) {
            job.remove();
        }
    }

    synchronized void add(DownloadJob job) {
        // A second job saved under the same tag replaces the map entry; the earlier job itself is
        // left as it is.
        jobs.put(job.getTag(), job);
    }

    /** Drops the job if it is the one saved under its tag. */
    synchronized void forget(DownloadJob job) {
        // Identity check, so a job that was already replaced does not drop its successor when it
        // is removed.
        if (jobs.get(job.getTag()) == job) {
            jobs.remove(job.getTag());
        }
    }
}
