/*
 * Lets the user close an activity by dragging its content to the right. bindActivity reparents the
 * window content into this layout. onInterceptTouchEvent sees every gesture from its down event
 * and takes it once the finger moves right far and steeply enough. onTouchEvent then moves the
 * content and, on release, slides it out or back. The down position and the sliding flag are
 * shared by the two touch methods, and the velocity tracker lasts one gesture.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowDismissDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-close container of an activity's window content. {@link #bindActivity(Activity)}
 * moves the window's content into this layout; a rightward, mostly horizontal drag then moves
 * the content with the finger. Released past a third of the width (or flung right) the content
 * slides out, the {@link CloseActivity} is told and the activity finishes; otherwise it slides
 * back. {@link SwipeListener}s follow the drag in screen coordinates, for example to offer the
 * floating-window dismiss area ({@link #isInDissmissArea(float, float)}).
 */
public class SlidingLayout extends FrameLayout {

    /** Part of the width past which a released drag closes the activity. */
    private static final float CLOSE_FRACTION = 1f / 3f;
    /** Rightward speed, in dp per second, that closes the activity whatever the distance. */
    private static final float CLOSE_VELOCITY_DP = 1000f;
    /**
     * Length of both the slide-out and the slide-back animation, in milliseconds.
     */
    private static final long ANIMATION_MS = 200;

    /**
     * System touch slop in pixels; a drag must pass it horizontally before the layout takes the
     * gesture.
     */
    private final int touchSlop;
    /**
     * Close speed in pixels per second: at density 3, 1000 dp/s gives 3000 px/s, which is compared
     * with the tracker's velocity on release.
     */
    private final float closeVelocity;
    /**
     * Each notification loops over a copy of the list, so a listener may add listeners during a
     * callback without breaking the loop.
     */
    private final List<SwipeListener> swipeListeners = new ArrayList<>();

    private Activity activity;
    private CloseActivity closeActivity;
    /**
     * The moved window content; it stays null when bindActivity found no child, and onTouchEvent
     * then defers to FrameLayout.
     */
    private View content;

    private float downRawX;
    private float downRawY;
    /**
     * Set by onInterceptTouchEvent when it takes the gesture, so onTouchEvent moves the content
     * from the first event it receives; reset on every down and by endGesture.
     */
    private boolean sliding;
    private VelocityTracker velocityTracker;

    public SlidingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        closeVelocity = CLOSE_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
    }

    /** Told just before the activity finishes because of a swipe. */
    public interface CloseActivity {
        void onClose();
    }

    /** Follows a drag; all coordinates are screen coordinates. */
    public interface SwipeListener {
        /** A finger went down (whether or not a drag follows). */
        void onTouchStart(float x, float y);

        /**
         * The content moved with the finger at (x, y).
         *
         * @param rawX how far the content has moved, as a fraction of the width (0 to 1)
         */
        void onScroll(float x, float y, float rawX);

        /** The finger was lifted at (x, y) after a drag. */
        void onScrollFinish(float x, float y);

        /** The drag was taken away (the gesture was cancelled). */
        void onScrollCancel();
    }

    /** Same meaning as setCloseActivity; the name the activities use. */
    public void setClosActivity(CloseActivity closeActivity) {
        this.closeActivity = closeActivity;
    }

    public void addSwipeListener(SwipeListener listener) {
        // A null listener and one already added are ignored, so each listener is notified once per
        // event.
        if (listener != null && !swipeListeners.contains(listener)) {
            swipeListeners.add(listener);
        }
    }

    /**
     * Puts this layout between the activity's window and its content. Call after the activity's
     * super.onCreate and before setContentView, which then fills the moved content.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // With no content to move, nothing is reparented and the layout stays out of the window.
        if (decorChild == null) {
            return;
        }
        // The content must leave the decor before it can be added here, because a view has only
        // one parent.
        decor.removeView(decorChild);
        addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = decorChild;
    }

    /**
     * Whether the screen point (x, y) lies in the floating-window dismiss area: the quarter
     * circle of {@link FloatWindowDismissDialog#WIDTH} dp around the bottom right corner, where
     * the dismiss dialog shows.
     */
    public boolean isInDissmissArea(float x, float y) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float radius = FloatWindowDismissDialog.WIDTH * metrics.density;
        // These are distances from the bottom right corner. For a 300 px radius, a point 100 px
        // left and 200 px above gives 10000 + 40000 = 50000, within 90000, so it counts. Negative
        // distances, past the screen edge, never count.
        float dx = metrics.widthPixels - x;
        float dy = metrics.heightPixels - y;
        return dx >= 0 && dy >= 0 && dx * dx + dy * dy <= radius * radius;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                sliding = false;
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onTouchStart(downRawX, downRawY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downRawX;
                float dy = ev.getRawY() - downRawY;
                // With a slop of 24 px, a move of dx 30 and dy 10 passes (30 > 24 and 30 > 20), so
                // the gesture is taken. With dy 20 it fails (30 is not above 40), so the children
                // keep it. Only rightward moves count.
                if (dx > touchSlop && dx > Math.abs(dy) * 2) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content == null) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // The tracker is created on the first event this method sees, so after an intercept it
        // measures only the moves from then on.
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Leftward moves clamp to 0, so the content never goes left of its place.
                float dx = Math.max(0, event.getRawX() - downRawX);
                if (!sliding && dx > touchSlop) {
                    sliding = true;
                }
                if (sliding) {
                    content.setTranslationX(dx);
                    // For a 1080 px wide layout and dx 270 the fraction is 0.25; a zero width (not
                    // laid out yet) gives 0 instead of dividing by zero.
                    float fraction = getWidth() == 0 ? 0 : dx / getWidth();
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                        listener.onScroll(event.getRawX(), event.getRawY(), fraction);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (sliding) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                        listener.onScrollFinish(event.getRawX(), event.getRawY());
                    }
                    // With width 1080 the threshold is 360 px. A release at 400 px slides out; one
                    // at 200 px slides back unless the rightward speed beats closeVelocity.
                    if (content.getTranslationX() > getWidth() * CLOSE_FRACTION || velocity > closeVelocity) {
                        slideOut();
                    } else {
                        slideBack();
                    }
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                        listener.onScrollCancel();
                    }
                    // A cancelled drag never closes the activity.
                    slideBack();
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void endGesture() {
        sliding = false;
        // The tracker is recycled and dropped, so the next gesture obtains a fresh one.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void slideBack() {
        // The listener is cleared because the content's ViewPropertyAnimator keeps the one set by
        // slideOut for later animations, which would otherwise finish the activity after a slide
        // back.
        content.animate().translationX(0).setDuration(ANIMATION_MS).setListener(null).start();
    }

    private void slideOut() {
        content.animate().translationX(getWidth()).setDuration(ANIMATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (closeActivity != null) {
                            closeActivity.onClose();
                        }
                        // The finishing check stops a repeated end from finishing twice; the zero
                        // transition stops a window animation from repeating the exit the slide
                        // already showed.
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                }).start();
    }
}
