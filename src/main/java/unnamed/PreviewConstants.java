/*
 * Measures the display through Android's DisplayMetrics and caches width, height and density in
 * static fields. Every public query refreshes these fields before it answers. All queries pass
 * through measure, which gets its metrics from metrics: the caller's context first, then the
 * application context, then the system resources. The static initialiser fills the fields once
 * when the class loads, so they hold values before any query runs.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

/**
 * Screen size and dp conversion shared by the previews, the float window and the chat views
 * (the form the callers of the former ScreenUtil also use). {@link #width} and {@link #height}
 * hold the screen size in pixels as last measured; every size query measures again, so they
 * follow rotation.
 */
public class PreviewConstants {

    /** Screen width in pixels, as last measured. */
    public static int width;

    /** Screen height in pixels, as last measured. */
    public static int height;

    /** Display density (pixels per dp), as last measured. */
    public static float density;

    static {
        // Runs when the class loads. If the application is not attached yet, the values come from
        // Resources.getSystem and stay that way until the next query.
        measure(null);
    }

    private PreviewConstants() {
    }

    /**
     * Metrics of the given context, else of the application, else of the system resources (the
     * latter before the application is attached).
     */
    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        // Resources.getSystem covers the case where the application context is still null, so a
        // null context is never dereferenced here.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    /** Measures the screen again and updates width, height and density. */
    private static DisplayMetrics measure(Context context) {
        DisplayMetrics dm = metrics(context);
        // A query made with a specific context overwrites the shared fields with that context's
        // metrics. The statics therefore reflect the most recent query, which may not be the
        // application's display.
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        return dm;
    }

    public static int getScreenWidth(Context context) {
        return measure(context).widthPixels;
    }

    /** Screen width of the application's display. */
    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight(Context context) {
        return measure(context).heightPixels;
    }

    /** Screen height of the application's display. */
    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    /** dp to pixels in the context's density, unrounded. */
    public static float dpToPx(Context context, float dp) {
        return dp * measure(context).density;
    }

    /** dp to pixels in the application's density, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values. At density 2.75, 10
        // dp is 27.5 px and becomes 28, and 3 dp is 8.25 px and becomes 8.
        return (int) (dpToPx(null, dp) + 0.5f);
    }

    /** Same as {@link #dpToPx(float)}. */
    public static int dp2px(float dp) {
        return dpToPx(dp);
    }
}
