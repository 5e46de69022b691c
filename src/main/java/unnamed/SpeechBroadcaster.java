/*
 * A lazily created singleton around one TextToSpeech engine. initialize creates the engine, whose
 * asynchronous start callback sets ready and records whether Chinese is available. playBroadcast
 * queues text only once ready is set. The engine and the counter are guarded by the instance lock,
 * while the two flags are volatile so the getters read them without locking.
 */
package unnamed;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.util.Locale;

/**
 * Reads pushed broadcast texts aloud with the device's text-to-speech engine (custom build: the
 * main screen speaks the "broadcast_content" of chat messages marked "is_broadcast").
 * {@link #initialize()} starts the engine; it is usable once the engine reports it is ready.
 */
public class SpeechBroadcaster {

    private static final String TAG = "SpeechBroadcaster";

    private static volatile SpeechBroadcaster instance;

    private TextToSpeech engine;
    /** Set when the engine reported a successful start. */
    private volatile boolean ready;
    /** Set when the engine can speak Chinese. */
    private volatile boolean chineseSupported;
    private int utteranceCount;

    private SpeechBroadcaster() {
    }

    public static SpeechBroadcaster getInstance() {
        if (instance == null) {
            synchronized (SpeechBroadcaster.class) {
                if (instance == null) {
                    instance = new SpeechBroadcaster();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the speech engine with the application context; later calls do nothing while an
     * engine exists. The engine starts asynchronously, so {@link #isAvailable()} turns true a
     * little later.
     */
    public synchronized void initialize() {
        if (engine != null) {
            return;
        }
        Context context = BaseApplication.getAppContext();
        // After a failed start the engine stays set, so later initialize calls return early and do
        // not try again.
        engine = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineStarted(status);
            }
        });
    }

    /**
     * Synchronized like initialize, so a callback from another thread waits until the engine field
     * is assigned. The null check covers a callback that still finds it unset.
     */
    private synchronized void onEngineStarted(int status) {
        if (status != TextToSpeech.SUCCESS || engine == null) {
            LogUtil.e(TAG, "speech engine failed to start: " + status);
            ready = false;
            return;
        }
        int language = engine.setLanguage(Locale.CHINA);
        // setLanguage returns LANG_AVAILABLE or higher for a supported language and negative
        // values for missing data or no support, so >= covers every supported level.
        chineseSupported = language >= TextToSpeech.LANG_AVAILABLE;
        ready = true;
        LogUtil.info(TAG, "speech engine ready, chinese=" + chineseSupported);
    }

    /** Whether the engine has started and can take texts. */
    public boolean isAvailable() {
        return ready;
    }

    /** Whether texts would actually be spoken: the engine is ready and has a Chinese voice. */
    public boolean isSpeechEnabled() {
        return ready && chineseSupported;
    }

    /**
     * Queues text to be spoken after anything already queued.
     *
     * @return 0 when the text was queued, -1 when the engine is not ready or refused it
     */
    public synchronized int playBroadcast(String text) {
        // chineseSupported is not checked here: text is queued whenever the engine is ready, even
        // without a Chinese voice.
        if (!ready || engine == null || text == null || text.isEmpty()) {
            return TextToSpeech.ERROR;
        }
        // Each queued text gets its own id, broadcast-1, broadcast-2 and so on, counted over this
        // instance's life.
        String utteranceId = "broadcast-" + (++utteranceCount);
        return engine.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }
}
