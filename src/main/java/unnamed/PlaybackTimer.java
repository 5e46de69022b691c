/*
 * Measures elapsed time with elapsedRealtime and schedules its runnables on a main-thread Handler,
 * so every report reaches TaskCallback on the main thread. start records the start time and posts
 * either the limit runnable or the first tick. stop removes both and, for a recording, posts the
 * final report. The volatile running flag is shared by all three paths and turns a late runnable
 * or a second stop into a no-op.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Times a recording or a playback and reports to a {@link TaskCallback} on the main thread.
 * <p>
 * A recording timer ({@link #PlaybackTimer(TaskCallback)}) enforces limits: stopped before
 * {@link #MIN_RECORD_MILLIS} it reports {@link TaskCallback#onStart()} (too short), stopped later
 * it reports {@link TaskCallback#onResult(String)} with the elapsed milliseconds, and on reaching
 * {@link #MAX_RECORD_MILLIS} it stops itself and reports {@link TaskCallback#onStop()}.
 * A playback timer ({@code limited == false}) has no limits and calls
 * {@link TaskCallback#onResult(String)} every {@link #TICK_MILLIS} while it runs.
 */
public class PlaybackTimer {

    /** Shortest recording that is kept. */
    public static final long MIN_RECORD_MILLIS = 1000;
    /** Longest recording; the timer ends it. */
    public static final long MAX_RECORD_MILLIS = 60 * 1000;
    /** Interval of the progress ticks of a playback timer. */
    public static final long TICK_MILLIS = 500;

    private final boolean limited;
    private final TaskCallback callback;
    /**
     * Bound to the main looper, so the timer can be created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * volatile because stop may run on another thread while tick and limitReached read the flag on
     * the main thread.
     */
    private volatile boolean running;
    private long startedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The first report comes TICK_MILLIS after start, e.g. "500", then about "1000", and
            // so on until stop.
            callback.onResult(String.valueOf(elapsed()));
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    private final Runnable limitReached = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Clearing running here makes a later stop return early, so a recording that reached
            // the limit reports only onStop, never onResult.
            running = false;
            callback.onStop();
        }
    };

    /** A recording timer, with the minimum and maximum durations. */
    public PlaybackTimer(TaskCallback callback) {
        this(true, callback);
    }

    /**
     * @param limited  true for a recording timer with limits, false for a playback timer that
     *                 ticks
     * @param callback receives the reports
     */
    public PlaybackTimer(boolean limited, TaskCallback callback) {
        this.limited = limited;
        this.callback = callback;
    }

    /** Starts (or restarts) timing from now. */
    public synchronized void start() {
        // Pending runnables are removed first, so a restart leaves no old limit or second tick
        // chain behind.
        handler.removeCallbacks(tick);
        handler.removeCallbacks(limitReached);
        // elapsedRealtime keeps counting in deep sleep and does not jump when the wall clock
        // changes.
        startedAt = SystemClock.elapsedRealtime();
        running = true;
        if (limited) {
            handler.postDelayed(limitReached, MAX_RECORD_MILLIS);
        } else {
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    /**
     * Stops timing. A recording timer then reports too short or the result; stopping a timer
     * that is not running does nothing. May be called from any thread.
     */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(limitReached);
        // A playback timer only stops ticking and has no final report.
        if (!limited) {
            return;
        }
        // elapsed is read before posting, so the report holds the time of stop rather than the
        // time the main thread gets to it. Example: a stop at 800 ms reports onStart (too short);
        // a stop at 2500 ms reports onResult("2500").
        final long elapsed = elapsed();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (elapsed < MIN_RECORD_MILLIS) {
                    callback.onStart();
                } else {
                    callback.onResult(String.valueOf(elapsed));
                }
            }
        });
    }

    /** Milliseconds since the last {@link #start()}. */
    private long elapsed() {
        return SystemClock.elapsedRealtime() - startedAt;
    }
}
