/*
 * Int constants that choose whether a ratio is taken of the screen width or the screen height.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow;

/**
 * Which screen side a ratio in the builder and update methods refers to.
 */
public final class Screen {

    /** The ratio is of the screen width. */
    public static final int width = 0;

    /** The ratio is of the screen height. */
    public static final int height = 1;

    /**
     * Never instantiated; only the constants are used.
     */
    private Screen() {
    }
}
