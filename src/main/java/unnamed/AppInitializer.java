/*
 * Holds the process-wide audio cleanup: release stops the shared recorder and player, each only
 * when it is busy. It is meant to run before cache folders are deleted.
 */
package unnamed;

/**
 * The app-wide audio components that are set up on first use and then kept for the process:
 * the shared voice recorder ({@link AudioRecorderManager}) and player ({@link AudioPlayer}).
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Stops a recording or playback in progress, so no audio file stays open while the cache
     * folders (recordings, audio) are deleted. Components that are idle are left alone.
     */
    public static void release() {
        AudioRecorderManager recorder = AudioRecorderManager.getInstance();
        // The isRecording and isPlaying checks mean idle components are never sent a stop call.
        if (recorder.isRecording()) {
            recorder.stop();
        }
        AudioPlayer player = AudioPlayer.getInstance();
        if (player.isPlaying()) {
            player.stop();
        }
    }
}
