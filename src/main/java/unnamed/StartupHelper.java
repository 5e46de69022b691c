package unnamed;

import android.app.Application;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

/**
 * The first step of the application's onCreate: records whether this is a debug build and
 * starts the foreground tracking the statistics rely on, before any screen exists.
 */
public class StartupHelper {

    private StartupHelper() {
    }

    /**
     * @param debug whether the build is debuggable; kept in {@link BaseApplication#IS_DEBUG}
     */
    public static void init(Application application, boolean debug) {
        BaseApplication.IS_DEBUG = debug;
        AppStateHelper.watch(application);
        LogUtil.info("StartupHelper", "startup, debug=" + debug);
    }
}
