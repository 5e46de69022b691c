/*
 * Runs the request's raw OkHttp call and writes the body through an OkGo FileCallback that serves
 * only as a file writer. State lives in one Progress object shared with every listener. start and
 * remove synchronize on the job, and the volatile removed flag keeps any result still on its way
 * from reaching listeners.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * One download of a GET request into a file, made by {@link DownloadCenter#request}: set the
 * folder and file name, register listeners, {@link #save()} it into the center and
 * {@link #start()} it. The transfer runs on OkGo's OkHttp client; listeners hear of it on the
 * main thread.
 */
public class DownloadJob {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final GetRequest<File> request;
    /**
     * The single record of this job's state; its tag is the center's key.
     */
    private final Progress progress = new Progress();
    /**
     * Copy-on-write, so each notification loop iterates a snapshot and register or clear during a
     * loop does not throw.
     */
    private final List<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * The call last enqueued by start, kept so remove can cancel it.
     */
    private Call call;
    /**
     * Volatile because remove sets it under the lock, while OkHttp and main threads read it
     * without the lock.
     */
    private volatile boolean removed;

    DownloadJob(String tag, GetRequest<File> request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
        // Default folder under the app directory; folder() replaces it.
        progress.folder = AppFileUtils.appDirPath + File.separator + "download";
        progress.status = Progress.NONE;
    }

    public String getTag() {
        return progress.tag;
    }

    public Progress getProgress() {
        return progress;
    }

    /** Kept with the progress; jobs run as soon as they are started. */
    public DownloadJob priority(int priority) {
        progress.priority = priority;
        return this;
    }

    /** Folder the file goes to; created when missing. */
    public DownloadJob folder(String folder) {
        progress.folder = folder;
        return this;
    }

    /** Name of the file; without one, the last segment of the URL path. */
    public DownloadJob fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadJob register(DownloadCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** Puts the job into the center under its tag, so it can be found and removed there. */
    public DownloadJob save() {
        DownloadCenter.getInstance().add(this);
        return this;
    }

    /**
     * Starts the transfer; a job that is waiting or loading is left alone, a finished or failed
     * one downloads again.
     */
    public synchronized void start() {
        // Repeated start calls while a transfer is pending do nothing, and a removed job never
        // restarts.
        if (removed || progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        // Set under the lock before the call is enqueued, so a second start right after this one
        // returns early.
        progress.status = Progress.WAITING;
        progress.fraction = 0;
        progress.currentSize = 0;
        progress.exception = null;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback listener : listeners) {
                    listener.onStart(progress);
                }
            }
        });
        // Folder and file name are read here, so folder() and fileName() take effect only if
        // called before start.
        final FileCallback writer = new FileCallback(progress.folder, progress.fileName) {
            @Override
            public void downloadProgress(Progress update) {
                if (removed) {
                    return;
                }
                progress.status = Progress.LOADING;
                progress.filePath = update.filePath;
                progress.fileName = update.fileName;
                progress.totalSize = update.totalSize;
                progress.currentSize = update.currentSize;
                progress.fraction = update.fraction;
                progress.speed = update.speed;
                for (DownloadCallback listener : listeners) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                // Results are delivered by the job itself, see below.
            }
        };
        // The raw call is enqueued directly rather than through OkGo's own execute, so the
        // writer's onSuccess is never reached.
        call = request.getRawCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Also reached when remove cancels the call; post then drops the error because
                // removed is set.
                fail(e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    // A non-2xx status fails with an IOException carrying the code, such as "HTTP
                    // 404"; the finally block still closes the response.
                    if (!response.isSuccessful()) {
                        fail(new IOException("HTTP " + response.code()));
                        return;
                    }
                    // Streams the body to disk on the OkHttp thread and reports through
                    // downloadProgress as it goes; an exception while writing reaches fail through
                    // the catch.
                    final File file = writer.convertResponse(response);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progress.status = Progress.FINISH;
                            progress.fraction = 1f;
                            progress.filePath = file.getAbsolutePath();
                            progress.fileName = file.getName();
                            for (DownloadCallback listener : listeners) {
                                listener.onFinish(file, progress);
                            }
                        }
                    });
                } catch (Throwable t) {
                    fail(t);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Status and exception are set on the main thread together with the notification, so a removed
     * job keeps its NONE status.
     */
    private void fail(final Throwable t) {
        post(new Runnable() {
            @Override
            public void run() {
                progress.status = Progress.ERROR;
                progress.exception = t;
                for (DownloadCallback listener : listeners) {
                    listener.onError(progress);
                }
            }
        });
    }

    /** Runs on the main thread unless the job was removed in the meantime. */
    private void post(final Runnable runnable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, so a result queued just
                // before remove is still dropped.
                if (!removed) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Stops the transfer, takes the job out of the center and tells the listeners; they hear
     * nothing more of it afterwards.
     */
    public void remove() {
        // Shares the lock with start, so no new call can be enqueued between setting the flag and
        // the cancel.
        synchronized (this) {
            if (removed) {
                return;
            }
            removed = true;
            if (call != null) {
                call.cancel();
            }
        }
        DownloadCenter.getInstance().forget(this);
        progress.status = Progress.NONE;
        // onRemove runs directly on the thread calling remove, not posted, and only once because
        // of the flag above.
        for (DownloadCallback listener : listeners) {
            listener.onRemove(progress);
        }
        // Listeners registered later still hear nothing, since every notification checks removed.
        listeners.clear();
    }
}
