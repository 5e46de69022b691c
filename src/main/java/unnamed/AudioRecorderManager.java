/*
 * Chooses between the AMR and Speex recorders by sample rate and forwards start, stop and
 * isRecording to the one matching the last requested rate. start validates the rate, creates the
 * matching recorder on first use, hands it the current listener, applies logging settings through
 * SdkConfig and then starts it. Each recorder, once created, is kept and reused for later
 * sessions.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * 描述：录音管理，采样率8000使用AMR录音，16000使用SPX录音
 * <p>
 */
public class AudioRecorderManager {
    public static int NARROW_RATE = 8000; //窄 AMR
    public static int WIDE_RATE = 16000;//宽 SPX

    private int sampleRate = NARROW_RATE;

    @SuppressLint("StaticFieldLeak")
    private static AudioRecorderManager instance;

    private AmrRecorder amrRecorder;
    private SpxRecorder spxRecorder;

    private RecordListener listener;

    private AudioRecorderManager() {

    }

    public static AudioRecorderManager getInstance() {
        if (instance == null) {
            synchronized (AudioRecorderManager.class) {
                if (instance == null) {
                    instance = new AudioRecorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置录音相关监听
     */
    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音 {@link AudioRecorderManager#NARROW_RATE}
     * {@link AudioRecorderManager#WIDE_RATE}
     */
    public void start(int rate, int logLevel, String tag) {
        // The rate is stored before it is checked, so after an unsupported rate such as 44100,
        // stop and isRecording match neither recorder and do nothing or return false.
        this.sampleRate = rate;
        if (sampleRate != NARROW_RATE && sampleRate != WIDE_RATE) {
            if (listener != null) {
                listener.onError(3002, "录音采样率不支持");
            }
            return;
        }

        if (sampleRate == NARROW_RATE) {
            if (amrRecorder == null) {
                amrRecorder = new AmrRecorder();
            }
            // The listener is copied at each start, so a listener set later reaches the recorder
            // only on the next start.
            amrRecorder.setListener(listener);
        } else if (sampleRate == WIDE_RATE) {
            if (spxRecorder == null) {
                spxRecorder = new SpxRecorder();
            }
            spxRecorder.setListener(listener);
        }

        // A logLevel of 0 becomes 99 and an empty or null tag becomes "0"; other values pass
        // through unchanged.
        logLevel = logLevel == 0 ? 99 : logLevel;
        tag = TextUtils.isEmpty(tag) ? "0" : tag;

        SdkConfig.SdkConfigBuilder.getInstance().setLevel(logLevel).setTag(tag).getConfig();

        startRecorder();
    }

    private void startRecorder() {
        if (sampleRate == NARROW_RATE) {
            amrRecorder.start();
        } else if (sampleRate == WIDE_RATE) {
            spxRecorder.start();
        }
    }

    public void stop() {
        // Only the recorder for the current sampleRate is stopped; one started under the other
        // rate keeps running.
        if (sampleRate == NARROW_RATE && amrRecorder != null) {
            amrRecorder.stop();
        } else if (sampleRate == WIDE_RATE && spxRecorder != null) {
            spxRecorder.stop();
        }
    }


    public boolean isRecording() {
        if (sampleRate == NARROW_RATE && amrRecorder != null) {
            return amrRecorder.isRecording();
        } else if (sampleRate == WIDE_RATE && spxRecorder != null) {
            return spxRecorder.isRecording();
        }

        return false;
    }




}
