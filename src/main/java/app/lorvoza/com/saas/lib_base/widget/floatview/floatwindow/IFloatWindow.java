/*
 * Public face of a float window: show and hide toggle it on screen, and the get and update methods
 * read and set its pixel offsets. dismiss is package-private, so only code in this package can end
 * a window.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow;

import android.view.View;

/**
 * A float window built by {@link FloatWindow.B#build()} and looked up with {@link FloatWindow#get()}.
 * Positions are pixel offsets of the window's top-left corner from the screen's top-left corner.
 */
public abstract class IFloatWindow {

    /** Shows the window; the first call adds it to the screen (after the permission check). */
    public abstract void show();

    /** Hides the window but keeps it, so {@link #show()} brings it back where it was. */
    public abstract void hide();

    /**
     * True from a show that took effect until the next hide or dismiss.
     */
    public abstract boolean isShowing();

    public abstract int getX();

    public abstract int getY();

    /**
     * Sets the x offset in pixels at once, without animation.
     */
    public abstract void updateX(int x);

    /** Moves to the given share of the screen width or height ({@link Screen}). */
    public abstract void updateX(int screenType, float ratio);

    public abstract void updateY(int y);

    /** Moves to the given share of the screen width or height ({@link Screen}). */
    public abstract void updateY(int screenType, float ratio);

    /** The content view given to the builder. */
    public abstract View getView();

    /** Removes the window for good; used by {@link FloatWindow#destroy()}. */
    abstract void dismiss();
}
