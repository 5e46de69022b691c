/*
 * Keeps a list of OnStateListener objects. Each time the player enters the playing state, it runs
 * the standard player's handling first and then calls every listener in the order they were added.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's video player view: JiaoZiVideoPlayer's standard player that also tells listeners
 * when playback starts, e.g. so the video screen can pick the orientation once the video's size
 * is known.
 */
public class MyJzvdStd extends JzvdStd {

    /**
     * Registered listeners in order of adding. Nothing removes them, so they live as long as the
     * view.
     */
    private final List<OnStateListener> stateListeners = new ArrayList<>();

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a listener; it stays until the view goes away. */
    public void addOnStateListener(OnStateListener listener) {
        // Null and a listener already in the list are ignored, so a listener is called at most
        // once per playing event.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /** Enters the playing state as the standard player does, then tells the listeners. */
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Loops over a copy, so a listener that adds another during the callback cannot raise
        // ConcurrentModificationException. A listener added that way is first called on the next
        // playing state.
        for (OnStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStatePlaying();
        }
    }

    /** Told about the player's state changes. */
    public interface OnStateListener {
        /** Playback has started (also after a pause or a seek). */
        void onStatePlaying();
    }
}
