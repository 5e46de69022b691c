package app.lorvoza.com.saas.lib_base.widget.floatview.anim;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;

/**
 * Round image of the web page that plays the shrink when a light app is parked in the float
 * window (the page container holds one over its web view).
 */
public class ScaleCircleImageView extends CircleImageView {

    public ScaleCircleImageView(Context context) {
        super(context);
    }

    public ScaleCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shrinks (or grows) the view to the given scale while moving its centre by dx, dy pixels.
     *
     * @param listener told when the animation ends; may be null
     */
    public void startScaleAnim(float toScale, float dx, float dy, long duration, Animator.AnimatorListener listener) {
        animate().cancel();
        animate().scaleX(toScale).scaleY(toScale)
                .translationXBy(dx).translationYBy(dy)
                .setDuration(duration)
                .setListener(listener)
                .start();
    }
}
