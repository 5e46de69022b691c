/*
 * A process-wide singleton that holds at most one MediaPlayer and the message it is playing.
 * startPlayAudio always stops the current player first. player and playing are set together after
 * a successful start and cleared together by stopAudio, which the completion listener also calls.
 * The earphone flag is read from UserPreferences once, at creation. After that only
 * setEarPhoneModeEnable changes it, and the flag picks the stream type each time playback starts.
 */
package com.netease.nim.demo.session.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.netease.nim.demo.UserPreferences;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;

/**
 * Plays the voice messages of a chat, one at a time: through the speaker, or through the
 * earpiece in earphone mode. Playing a message stops the one playing before.
 */
public final class MessageAudioControl {

    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static MessageAudioControl instance;

    private final AudioManager audioManager;
    private MediaPlayer player;
    private IMMessage playing;
    private boolean earPhoneMode;

    private MessageAudioControl(Context context) {
        // The application context is used, so the singleton does not keep an Activity alive.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        earPhoneMode = UserPreferences.isEarPhoneModeEnable();
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl(context);
        }
        return instance;
    }

    /** Switches between earpiece (true) and speaker for the playing and later messages. */
    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneMode = enable;
        if (audioManager != null) {
            // This changes device routing at once, which also moves the message already playing.
            // That player keeps the stream type it was started with.
            audioManager.setSpeakerphoneOn(!enable);
            audioManager.setMode(enable ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Plays the voice message, or stops it when it is the one playing. Returns false when its
     * file is not on this device (yet).
     */
    public boolean startPlayAudio(IMMessage message) {
        // A second tap on the playing message stops it and still returns true.
        if (isPlaying(message)) {
            stopAudio();
            return true;
        }
        // Whatever is playing stops before the checks below, so even a failed start leaves nothing
        // playing.
        stopAudio();
        if (!(message.getAttachment() instanceof AudioAttachment)) {
            return false;
        }
        String path = ((AudioAttachment) message.getAttachment()).getPath();
        // An empty path, or a path with no file on disk yet, returns false without creating a
        // player.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            // In earpiece mode the voice-call stream is used, otherwise music. The choice holds
            // for this player's whole run.
            mp.setAudioStreamType(earPhoneMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            mp.setDataSource(path);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    // When playback ends, both fields are cleared, so isPlaying turns false for
                    // this message.
                    stopAudio();
                }
            });
            // prepare is synchronous. An unreadable file fails here, and the player is released
            // rather than kept.
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            mp.release();
            return false;
        }
        // The fields are set only after start succeeded, so player never holds a released player.
        player = mp;
        playing = message;
        return true;
    }

    /** Whether {@code message} is being played. */
    public boolean isPlaying(IMMessage message) {
        return playing != null && message != null && playing.isTheSame(message);
    }

    /** Stops the playing message, if any. */
    public void stopAudio() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states. release follows either
                // way.
                player.stop();
            } catch (IllegalStateException e) {
                // already stopped
            }
            player.release();
            player = null;
        }
        playing = null;
    }
}
