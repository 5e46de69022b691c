/*
 * Combines three building blocks in different orders: logoutIm or logout (IM plus stored session),
 * a route navigation to the home or login screen, and finishAllExcept over a snapshot of the
 * activity stack. goLogin navigates first and finishes screens afterwards. exitToLogin and
 * exitToHome only close screens and keep the topmost one, so that screen's own button can complete
 * the move.
 */
package unnamed;

import android.app.Activity;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Leaves the current screens for the home screen or the login screen, and logs the user out.
 * "Screens" are the activities kept in {@link AppActivityStack}. Logging out means: the IM account
 * is logged out and the stored platform and company session ({@link SpUtils#clearSession()}) is
 * dropped, so the next start shows the login screen.
 */
public final class ActivityExitHelper {

    private static final String TAG = "ActivityExitHelper";

    /** Route of the home screen. */
    private static final String HOME = "/app/main";

    /** Route of the login screen. */
    private static final String LOGIN = "/module_login/activity_login";

    /**
     * Intent extra that makes an already open home screen reload the user's dashboard and IM
     * data (MainActivity reads it in onNewIntent).
     */
    private static final String EXTRA_REFRESH = "extra_module_main_need_refrush_data";

    private ActivityExitHelper() {
    }

    /**
     * Logs the user out and returns to the login screen, closing every other screen.
     */
    public static void exit() {
        // The stored session is already gone before goLogin runs, so the login screen starts
        // without one.
        logout();
        goLogin();
    }

    /**
     * Logs the user out and closes every screen, so the app ends; its next start shows the login
     * screen.
     */
    public static void exitApp() {
        logout();
        // No screen is kept and nothing new is opened, so finishing the last activity ends the
        // visible app.
        finishAllExcept(null, false);
    }

    /**
     * For a screen that tells the user the session has ended: logs the IM out and closes every
     * other screen, so only the calling (topmost) screen is left. The caller has already dropped
     * the stored session; its button then leads on with {@link #goLogin()}.
     */
    public static void exitToLogin() {
        logoutIm();
        // Unlike exit, this leaves the stored session untouched and only logs the IM out.
        finishAllExcept(AppActivityStack.getInstance().getTopActivity(), false);
    }

    /**
     * Like {@link #exitToLogin()} for builds that go back to the home screen: closes every screen
     * except the calling (topmost) one and the home screen; the button then leads on with
     * {@link #goHome()}.
     */
    public static void exitToHome() {
        // The IM stays logged in and no session data is cleared; only screens are closed.
        finishAllExcept(AppActivityStack.getInstance().getTopActivity(), true);
    }

    /**
     * Opens the home screen, bringing an open one back to the front with its data reloaded.
     */
    public static void goHome() {
        RouteNavigator.getInstance().build(HOME)
                .prepare()
                .clearTop()
                .withExtra(EXTRA_REFRESH, true)
                .navigate();
    }

    /**
     * Opens the login screen and closes every other screen.
     */
    public static void goLogin() {
        RouteNavigator.getInstance().build(LOGIN)
                .prepare()
                .clearTop()
                .navigate();
        // The login screen joins the stack only when it is created, so it is not among those
        // closed here.
        finishAllExcept(null, false);
    }

    /**
     * Logs the IM out and drops the stored platform and company session.
     */
    private static void logout() {
        logoutIm();
        SpUtils.clearSession();
    }

    private static void logoutIm() {
        // Any exception from the IM SDK is logged and swallowed, so the rest of the exit still
        // runs.
        try {
            NIMClient.getService(AuthService.class).logout();
        } catch (Exception e) {
            LogUtil.e(TAG, "IM logout failed: " + e);
        }
        // Set even when the logout threw, so the app treats IM as logged out either way.
        BaseApplication.getInstance().imHasLogin = false;
    }

    /**
     * Finishes every screen in the stack except keep (may be null) and, when keepHome is set, the
     * home screens.
     */
    private static void finishAllExcept(Activity keep, boolean keepHome) {
        Stack<Activity> stack = AppActivityStack.getInstance().getActivities();
        if (stack == null) {
            return;
        }
        String home = RouteNavigator.classNameOf(HOME);
        // Iterates over a copy, so the loop is unaffected if finishing an activity removes entries
        // from the stack.
        List<Activity> activities = new ArrayList<>(stack);
        for (Activity activity : activities) {
            // Null entries are skipped; keep is matched by identity, so a null keep matches no
            // activity.
            if (activity == null || activity == keep) {
                continue;
            }
            // Matched by exact class name, so every home activity in the stack survives, not just
            // the first.
            if (keepHome && activity.getClass().getName().equals(home)) {
                continue;
            }
            AppActivityStack.getInstance().finishActivity(activity);
        }
    }
}
