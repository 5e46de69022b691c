/*
 * Constants the start screens share so that a company travels under one key from a shortcut link,
 * through the splash, into the company-choice screen. It also holds the OkGo base URL and the log
 * and image folder paths, and passes the build's channel and environment on from AppConfig.
 */
package unnamed;

import java.io.File;

/**
 * Keys and locations shared by the start screens and the base application: the query and
 * argument names that carry a company into the splash and company-choice screens, the OkGo base
 * URL, the log and image folders, and the build's channel and environment.
 */
public class ChannelHelper {

    /**
     * Query name of the company name in a shortcut link ({@link DeepLinks#shortcutUrl}); the
     * splash compares it with the stored company name.
     */
    public static final String INVITE_CODE_KEY = "name";

    /**
     * Query name of the company portal in a shortcut link; the splash passes it on to the company
     * choice screen under the same key.
     */
    public static final String COMPANY_ID_KEY = "portal";

    /** Argument the company choice screen reads: a portal to log into at once. */
    public static final String ARG_PORTAL = COMPANY_ID_KEY;

    /** Extra a caller puts on the company choice route; the route's extras become its arguments. */
    public static final String EXTRA_PORTAL = COMPANY_ID_KEY;

    /** Base URL given to OkGo; the same host as the API (see ApiManager). */
    public static final String baseUrl = "https://portal.example/";

    /** Folder of the app's log files; emptied after each upload when the app goes to background. */
    public static final String logDirPath = AppFileUtils.appDirPath + File.separator + "log";

    /** Name of the folder under {@link AppFileUtils#appDirPath} that camera pictures go to. */
    public static final String imageDirName = "image";

    private ChannelHelper() {
    }

    /**
     * Distribution channel of this build, which is its flavour: the APP_NAME meta-data (for
     * example "belletone").
     */
    public static String getChannel() {
        // Returns whatever AppConfig.getAppName gives; no value is checked or changed here.
        return AppConfig.getAppName();
    }

    /** Server environment of this build (the ENV meta-data, e.g. "stable"). */
    public static String getEnvironment() {
        // Returns whatever AppConfig.getEnv gives; no value is checked or changed here.
        return AppConfig.getEnv();
    }
}
