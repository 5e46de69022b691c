/*
 * Plays audio files through one shared MediaPlayer, converting first the formats that are not
 * handed to it directly. play routes by file extension: amr, wav and mp3 go straight to
 * startPlayback, while spx goes through SpeexDecoder and pcm through WavConverter, whose success
 * callbacks set pendingPath and call startPlayback. currentPath remembers the last requested file
 * so a second play of the same path resumes instead of restarting, while pendingPath holds the
 * file actually opened. stopped makes stop release the player once per playback. onResult, the
 * TaskCallback this object hands to progressTimer, sends position and duration to the
 * PlayListener, and failures are reported as codes 4001 to 4006.
 */
package unnamed;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 描述：音频播放
 * <p>
 */
public class AudioPlayer implements TaskCallback {
    private final String TAG = "BLPPlayHelp";
    private static AudioPlayer instance;

    private MediaPlayer mediaPlayer = null;
    private PlaybackTimer progressTimer;

    /**
     * 解码结束后，播放路径
     */
    private String pendingPath;

    // 待解码播放音频
    private String currentPath;
    private boolean paused = false;


    private PlayListener listener;

    /**
     * 播放是否已经停止
     */
    private boolean stopped = true;

    private AudioPlayer() {
        progressTimer = new PlaybackTimer(false, this);
    }

    /**
     * Lazily creates the one shared instance; the second null check inside the lock keeps two
     * threads that both saw null from creating two players.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }


    /**
     * 设置播放相关监听
     */
    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 播放音频文件，pcm和spx文件先解码
     */
    public void play(String path) {

        if (!TextUtils.isEmpty(path)) {
            // Same path as before: if it is playing, report 4004; if it is paused, resume the
            // existing player; if the player was released by stop or completion, start over from
            // pendingPath, which for spx and pcm is the decoded file.
            if (path.equals(currentPath)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (listener != null)
                        listener.onError(4004, "已经在播放");
                } else {//继续播放
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        progressTimer.start();
                        stopped = false;
                        paused = false;
                    } else {
                        startPlayback();
                    }
                }
            } else {
                String fileType = RecordFiles.getFileExtension(path);
                // The extension alone chooses the route; an extension not listed returns with 4002
                // before currentPath is updated.
                switch (fileType) {
                    case "amr":
                        pendingPath = path;
                        startPlayback();
                        break;
                    case "spx":
                        decodeAmr(path);
                        break;
                    case "wav":
                        pendingPath = path;
                        startPlayback();
                        break;
                    case "pcm":
                        decodeToWav(path);
                        break;
                    case "mp3":
                        pendingPath = path;
                        startPlayback();
                        break;
                    default:
                        if (listener != null) {
                            listener.onError(4002, "不是音频文件");
                        }
                        return;
                }
                // Set at once even for spx and pcm, whose playback starts later from a callback;
                // their failure callbacks clear it again so retrying the same path is not treated
                // as a resume.
                currentPath = path;
            }
        } else {
            if (listener != null) {
                listener.onError(4001, "文件路径错误");
            }
        }


    }

    /**
     * 解码spx音频文件
     */
    private void decodeAmr(String path) {
        SpeexDecoder decoder = new SpeexDecoder();
        decoder.decode(path, new DecodeCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                currentPath = null;
                if (listener != null) {
                    listener.onError(4002, "不是音频文件");
                }
            }

            @Override
            public void onDecoded(String path) {
                pendingPath = path;
                startPlayback();
            }
        });
    }

    /**
     * WAV格式转换
     */
    private void decodeToWav(String path) {

        // Every pcm conversion writes to the same cache file, so a new conversion overwrites the
        // previous result.
        final String destPath = RecordFiles.getCacheDir() + "decord.wav";

        WavConverter.getInstance().convertAsync(path, destPath, new ConvertCallback() {
            @Override
            public void onSuccess() {
                pendingPath = destPath;
                startPlayback();
            }

            @Override
            public void onFailure() {
                currentPath = null;
                if (listener != null) {
                    listener.onError(4002, "不是音频文件");
                }
            }
        });


    }


    private void startPlayback() {
        // When stop() acts it releases and nulls mediaPlayer, so a fresh MediaPlayer is created
        // below.
        if (isPlaying()) {
            stop();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            // On completion the listener hears onCompleted first, then stop releases the player; a
            // later play of the same path therefore starts over through startPlayback.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onCompleted();
                    }
                    progressTimer.stop();
                    stop();

                }
            });
        }

        try {
            // reset returns a reused, paused player to its idle state, which MediaPlayer requires
            // before setDataSource can be called again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(pendingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            progressTimer.start();
            stopped = false;
            paused = false;
        } catch (IOException e) {
            LogUtil.error("prepare() failed = " + e.getMessage());
            if (listener != null) {
                listener.onError(4003, "初始化播放器失败 ");
            }
            // Clearing stopped first lets stop() pass its guard and release the player that failed
            // to prepare, instead of reporting 4006.
            stopped = false;
            stop();
        }
    }

    public boolean pause() {
        // Returns true only when something was playing; the timer stops so no progress is reported
        // while paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            progressTimer.stop();
            mediaPlayer.pause();
            paused = true;
            return true;
        } else {
            if (listener != null)
                listener.onError(4005, "未开始播放或已暂停播放");

            return false;
        }

    }

    public boolean stop() {
        // Acts once per playback: stopped becomes true here and is cleared only when playback
        // starts or resumes, so a second call reports 4006 and returns false.
        if (!stopped && mediaPlayer != null) {
            stopped = true;
            progressTimer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            paused = false;
            return true;
        } else {
            if (listener != null)
                listener.onError(4006, "已停止播放");
            return false;
        }

    }

    @Override
    public void onResult(String result) {
        // Position and duration come from the live player in milliseconds; nothing is sent once
        // the player has been released.
        if (mediaPlayer != null && listener != null) {
            listener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
