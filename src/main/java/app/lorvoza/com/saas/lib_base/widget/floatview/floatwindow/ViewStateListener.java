/*
 * Callbacks from a float window to its builder's listener: show, hide and dismiss, the desktop,
 * and each position change from drags and settle animations.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow;

/**
 * Events of a float window's life and of its movement, all delivered on the main thread.
 */
public interface ViewStateListener {

    /** The window moved to x, y (window offsets in pixels), by a drag or by the settle animation. */
    void onPositionUpdate(int x, int y);

    /**
     * The finger has dragged the window at least the touch slop away from where it went down; sent
     * for every drag step from then on, before {@link #onPositionUpdate}. Taps never send it.
     */
    void onPositionUpdateAtLeast(int x, int y);

    /**
     * The window was added, or made visible again after a hide.
     */
    void onShow();

    /**
     * The window was made invisible but is still attached.
     */
    void onHide();

    /** The window was removed for good (see {@link FloatWindow#destroy()}). */
    void onDismiss();

    /** The window starts settling after a drag (to a screen edge or back to its start). */
    void onMoveAnimStart();

    /** The settle animation has ended or was interrupted by a new touch. */
    void onMoveAnimEnd();

    /** No activity of the app is visible any more. */
    void onBackToDesktop();
}
