/*
 * Infers keyboard visibility from size changes alone. Each onSizeChanged updates the tallest
 * height seen for the current width, compares the new height with it, and notifies the listener
 * only when the shown or hidden state flips. The listener may be null, and then state is still
 * tracked.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells a listener when the soft keyboard appears or goes away. With an
 * adjustResize window the keyboard shrinks the layout, so a height well below the tallest height
 * seen so far means the keyboard is shown.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    /**
     * A shrink by more than this share of the full height counts as the keyboard; smaller changes
     * (a status bar, a suggestion strip) do not.
     */
    private static final float KEYBOARD_MIN_RATIO = 0.25f;

    private OnSizeChangedListenner onSizeChangedListenner;

    /**
     * The tallest height the layout has had, taken as the height without a keyboard.
     */
    private int fullHeight;

    /**
     * Whether the keyboard was shown at the last report, so each change is reported once.
     */
    private boolean keyboardShown;

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        this.onSizeChangedListenner = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change is a rotation: the full height starts over.
        if (w != oldw) {
            // The first call arrives with oldw 0, which also seeds fullHeight from the initial
            // height.
            fullHeight = h;
        } else if (h > fullHeight) {
            fullHeight = h;
        }
        // For example, with fullHeight 1600 the threshold is 400: a height of 900 (700 lost)
        // counts as shown, while 1500 (100 lost) does not.
        boolean shown = fullHeight > 0 && fullHeight - h > fullHeight * KEYBOARD_MIN_RATIO;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (onSizeChangedListenner != null) {
                onSizeChangedListenner.onSizeChange(shown, w, h);
            }
        }
    }

    /**
     * Receives keyboard changes: shown is true when the keyboard has appeared; w and h are the
     * layout's new size.
     */
    public interface OnSizeChangedListenner {
        void onSizeChange(boolean shown, int w, int h);
    }
}
