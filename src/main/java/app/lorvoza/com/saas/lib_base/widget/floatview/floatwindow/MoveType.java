/*
 * Int constants for the five ways a float window answers drags, from fixed to back.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow;

/**
 * How a float window reacts to drags; the values are what {@link FloatWindow.B#setMoveType} takes.
 */
public final class MoveType {

    /** Cannot be moved, not even by the update methods. */
    public static final int fixed = 0;

    /** Ignores drags; only the update methods move it. */
    public static final int inactive = 1;

    /** Follows the finger and stays where it is dropped. */
    public static final int active = 2;

    /** Follows the finger, then slides to the nearer left or right screen edge. */
    public static final int slide = 3;

    /** Follows the finger, then returns to its start position. */
    public static final int back = 4;

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private MoveType() {
    }
}
