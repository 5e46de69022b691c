/** Stand-in for ImmersionBar (not served by any registry): fluent status-bar styling applied to the window where Android allows it. */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Collects status bar settings for an activity or fragment and applies them to the window on
 * {@link #init()}. One instance is kept per activity or fragment, so later {@code with} calls see
 * the settings made before.
 */
public class ImmersionBar {
    private static final Map<Object, ImmersionBar> INSTANCES = new WeakHashMap<>();
    /** Title bars already padded, so repeated init calls pad only once. */
    private static final Map<View, Boolean> PADDED_TITLE_BARS = new WeakHashMap<>();

    private final Activity activity;
    private final Fragment fragment;
    private BarParams params = new BarParams();

    private ImmersionBar(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static synchronized ImmersionBar with(Activity activity) {
        ImmersionBar bar = INSTANCES.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity, null);
            INSTANCES.put(activity, bar);
        }
        return bar;
    }

    /** The fragment's activity window is styled; title bar ids are looked up in the fragment's view. */
    public static synchronized ImmersionBar with(Fragment fragment) {
        ImmersionBar bar = INSTANCES.get(fragment);
        if (bar == null) {
            bar = new ImmersionBar(null, fragment);
            INSTANCES.put(fragment, bar);
        }
        return bar;
    }

    /** Hides the status bar of a window. */
    public static void hideStatusBar(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public BarParams getBarParams() {
        return params;
    }

    /** Drops every setting made so far. */
    public ImmersionBar reset() {
        params = new BarParams();
        return this;
    }

    /** Sets the status bar colour from a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        params.statusBarColor = color(colorRes);
        params.statusBarColorSet = true;
        params.transparentStatusBar = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        params.statusBarColor = Color.TRANSPARENT;
        params.statusBarColorSet = true;
        params.transparentStatusBar = true;
        return this;
    }

    /** Dark status bar text; alpha is kept for systems that cannot draw dark text. */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        params.darkFont = darkFont;
        params.statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        params.fits = fits;
        params.contentColorSet = false;
        return this;
    }

    /** Keeps content below the status bar and paints the area behind it with a colour resource. */
    public ImmersionBar fitsSystemWindows(boolean fits, int contentColorRes) {
        params.fits = fits;
        params.contentColor = color(contentColorRes);
        params.contentColorSet = true;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return keyboardEnable(enable, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** When enabled, the window uses the given soft input mode so the keyboard does not cover input. */
    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        params.keyboardEnable = enable;
        params.keyboardMode = keyboardMode;
        return this;
    }

    /** Pads the view with this id down by the status bar height. */
    public ImmersionBar titleBar(int viewId) {
        params.titleBarViewId = viewId;
        params.titleBarView = null;
        return this;
    }

    /** Pads the view down by the status bar height. */
    public ImmersionBar titleBar(View view) {
        params.titleBarView = view;
        params.titleBarViewId = 0;
        return this;
    }

    /** The activity styled: the given one, or the fragment's current activity (may be null). */
    private Activity activity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private int color(int colorRes) {
        Activity activity = activity();
        return activity == null ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes);
    }

    /** Applies the settings to the window. Does nothing while the fragment has no activity. */
    public void init() {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (params.statusBarColorSet) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(params.statusBarColor);
        }
        if (params.transparentStatusBar && !params.fits) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // statusBarAlpha is never read, so below Android M dark font has no effect here;
        // ImmersionBar instead blends the status bar colour toward black by that alpha on such
        // systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (params.darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null) {
            if (content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(params.fits);
            }
            if (params.fits && params.contentColorSet) {
                content.setBackgroundColor(params.contentColor);
            }
            content.requestApplyInsets();
        }
        if (params.keyboardEnable) {
            window.setSoftInputMode(params.keyboardMode);
        }
        padTitleBar(activity, findTitleBar(activity));
    }

    private View findTitleBar(Activity activity) {
        if (params.titleBarView != null) {
            return params.titleBarView;
        }
        if (params.titleBarViewId == 0) {
            return null;
        }
        if (fragment != null && fragment.getView() != null) {
            return fragment.getView().findViewById(params.titleBarViewId);
        }
        return activity.findViewById(params.titleBarViewId);
    }

    /** Adds the status bar height to the view's top padding once. */
    private static void padTitleBar(Activity activity, View view) {
        synchronized (PADDED_TITLE_BARS) {
            if (view == null || PADDED_TITLE_BARS.containsKey(view)) {
                return;
            }
            PADDED_TITLE_BARS.put(view, Boolean.TRUE);
        }
        int height = getStatusBarHeight(activity);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
    }

    /** The system status bar height in pixels, or 0 if unknown. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
