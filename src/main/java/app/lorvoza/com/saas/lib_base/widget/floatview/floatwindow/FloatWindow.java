/*
 * Keeps a static registry from tag to IFloatWindow. A builder collects size, position, filter,
 * move and listener settings, turning screen shares into pixels as each setter is called. build
 * checks the tag and view, inflates the layout if needed and stores a FloatWindowImpl made from
 * the builder. get looks a window up, and destroy takes it out of the map and dismisses it. A tag
 * must be destroyed before it can be built again.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import unnamed.PreviewConstants;

/**
 * Float windows of the app, kept by tag: {@link #with} starts a builder, {@link B#build()}
 * registers the window, which then shows itself whenever an activity of the app resumes.
 * {@link #get()} and {@link #destroy()} work on the default tag.
 */
public class FloatWindow {

    private static final String DEFAULT_TAG = "default_float_window_tag";
    /**
     * Static, unsynchronized and keyed by tag; an entry stays until destroy removes it.
     */
    private static final Map<String, IFloatWindow> windows = new HashMap<>();

    private FloatWindow() {
    }

    /** The window with the default tag, or null when none is built. */
    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    /** Starts a builder; the window lives on the application context of the given one. */
    public static B with(Context context) {
        // Only the application context is kept, so the builder holds no activity.
        return new B(context.getApplicationContext());
    }

    /** Removes the window with the default tag from the screen and forgets it. */
    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    /**
     * Same as {@link #destroy()}; callers pass the screen they act from, which plays no part as
     * the window belongs to the application context.
     */
    public static void destroy(Context context) {
        destroy(DEFAULT_TAG);
    }

    /** Removes the window with this tag; it is taken out of the registry before it goes. */
    public static void destroy(String tag) {
        // An unknown tag does nothing.
        IFloatWindow window = windows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * Settings of a window to build. Sizes and positions are pixels unless given as a share of
     * the screen ({@link Screen}); the default is wrap-content at the top-left corner, sliding to
     * the nearer edge after a drag and shown in every activity but not over the desktop.
     */
    public static class B {
        /**
         * Fields without private are visible in the package, where FloatWindowImpl receives this
         * builder.
         */
        final Context context;
        View view;
        private int layoutId;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.TOP | Gravity.START;
        int xOffset;
        int yOffset;
        boolean showFlag = true;
        Class<?>[] activities;
        /**
         * Slide by default; slideLeftMargin and slideRightMargin start at 0.
         */
        int moveType = MoveType.slide;
        int slideLeftMargin;
        int slideRightMargin;
        /**
         * Settle animation length in ms; interpolator stays null unless setMoveStyle sets one.
         */
        long duration = 300;
        TimeInterpolator interpolator;
        boolean desktopShow;
        ViewStateListener viewStateListener;
        PermissionListener permissionListener;
        /**
         * Builds use DEFAULT_TAG unless setTag is called, so a second default-tag build fails
         * until destroy.
         */
        private String tag = DEFAULT_TAG;

        B(Context context) {
            this.context = context;
        }

        /** Pixels of the given share of the screen width or height. */
        int ratioToPixels(int screenType, float ratio) {
            // Any type other than Screen.width uses the height. On a screen 1080 px wide, ratio
            // 0.25 gives 270 px; the cast drops any fraction.
            int side = screenType == Screen.width
                    ? PreviewConstants.getScreenWidth(context)
                    : PreviewConstants.getScreenHeight(context);
            return (int) (side * ratio);
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        /** The content is inflated from this layout at build time. */
        public B setView(int layoutId) {
            // When a View is also set, that View is used and this layout is not inflated.
            this.layoutId = layoutId;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setWidth(int screenType, float ratio) {
            // The share is turned into pixels now, from the current screen size, so later screen
            // changes do not alter it.
            this.width = ratioToPixels(screenType, ratio);
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            this.height = ratioToPixels(screenType, ratio);
            return this;
        }

        public B setX(int x) {
            this.xOffset = x;
            return this;
        }

        public B setY(int y) {
            this.yOffset = y;
            return this;
        }

        public B setX(int screenType, float ratio) {
            this.xOffset = ratioToPixels(screenType, ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            this.yOffset = ratioToPixels(screenType, ratio);
            return this;
        }

        /**
         * Which activities show the window: with show true only the listed ones (and their
         * subclasses), with show false all but the listed ones; so setFilter(false) with no
         * classes shows it everywhere.
         */
        public B setFilter(boolean show, Class<?>... activities) {
            this.showFlag = show;
            // The varargs array is kept as given; it is empty rather than null when no classes are
            // passed.
            this.activities = activities;
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /**
         * Move type with the gaps, in pixels, a sliding window keeps from the left and right screen
         * edges.
         */
        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        /** Duration (ms) and interpolator of the settle animation after a drag. */
        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Whether the window stays visible when the user leaves the app for the desktop. */
        public B setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /**
         * Registers the window under its tag. It appears when an activity of the app next resumes.
         *
         * @throws IllegalStateException when a window with this tag exists (destroy it first) or
         *                               no view was given
         */
        public void build() {
            // Checked before any inflation, so a rejected build leaves nothing behind.
            if (windows.containsKey(tag)) {
                throw new IllegalStateException("A float window with tag " + tag + " exists; destroy it first");
            }
            // A layout id of 0 counts as no layout.
            if (view == null && layoutId == 0) {
                throw new IllegalStateException("The float window has no view");
            }
            if (view == null) {
                // Inflated with no parent, so the layout root's size attributes are not applied;
                // width and height come from the builder.
                view = LayoutInflater.from(context).inflate(layoutId, null);
            }
            // Registration is the last step, so a failed check above leaves the map unchanged.
            windows.put(tag, new FloatWindowImpl(this));
        }
    }
}
