package unnamed;

/**
 * What a {@link PlaybackTimer} reports to the recorder or player that owns it. The timer calls
 * these on the main thread.
 */
public interface TaskCallback {

    /**
     * A result of the timed task. A playback timer calls it on every tick while it runs; a
     * recording timer calls it once, when it is stopped after the minimum duration. The text is
     * the elapsed time in milliseconds.
     */
    void onResult(String result);

    /**
     * The task was stopped while still in its starting period, before the minimum duration of a
     * recording timer had passed.
     */
    void onStart();

    /**
     * The task reached the longest duration of a recording timer; the timer has stopped itself
     * and the owner should stop the task.
     */
    void onStop();
}
