/*
 * Runs three setup steps in a fixed order (debug flag, foreground tracking, image loader) and then
 * logs the flag.
 */
package unnamed;

import android.app.Application;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

/**
 * The first step of the application's onCreate: records whether this is a debug build, starts
 * the foreground tracking the statistics rely on and sets up the image loader, before any screen
 * exists.
 */
public class StartupHelper {

    private StartupHelper() {
    }

    /**
     * @param debug whether the build is debuggable; kept in {@link BaseApplication#IS_DEBUG}
     */
    public static void init(Application application, boolean debug) {
        // The flag is stored before the other steps run, so they already see this build's value.
        BaseApplication.IS_DEBUG = debug;
        AppStateHelper.watch(application);
        // Sets Universal Image Loader up now, so code that calls ImageLoader directly (desktop
        // shortcut icons) finds it ready even before any screen has shown an image.
        ImageLoaderHelper.getInstance();
        LogUtil.info("StartupHelper", "startup, debug=" + debug);
    }
}
