package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

/**
 * 应用配置文件
 */
@SuppressLint("InflateParams")
public class AppConfig {

    /**
     * Returns "" rather than null when the SINGLE_RUN_MODULE meta-data key is absent, like every
     * readMetaData getter.
     */
    public static String getSingleRunModule() {
        return readMetaData("SINGLE_RUN_MODULE");
    }

    /**
     * Falls back to "1.0.0" only if the own package cannot be found; a package with no versionName
     * yields null.
     */
    public static String getVersionName(Context context) {
        String versionName = "1.0.0";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getEnv() {
        String env = readMetaData("ENV");
        return env;
    }

    public static String getBuglyId() {
        String buglyId = readMetaData("BUGLYID");
        return buglyId;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 10dp at density 2.75 is 27.5
     * + 0.5 = 28px.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static String getClientId() {
        return readMetaData("CLIENT_ID");
    }


    public static String getBundleName() {
        return readMetaData("BUNDLE_NAME");
    }

    public static String getAppName() {
        return readMetaData("APP_NAME");
    }

    public static String getScheme() {
        return readMetaData("SCHEME");
    }

    public static String getProfessionalPortal() {
        String professionalPortal = readMetaData("PROFESSIONAL_PORTAL");
        return professionalPortal;
    }

    public static String getWxOpenSdkAppId() {
        return readMetaData("WX_OPENSDK_APPID");
    }


    public static String getNimAppKey() {
        return readMetaData("NIM_APPKEY");
    }

    public static String getUmengDingAppId() {
        return readMetaData("UMENG_DING_APPID");
    }

    public static String getUmengWeixinAppId() {
        return readMetaData("UMENG_WEIXIN_APPID");
    }

    public static String getUmengWeixinAppSecret() {
        return readMetaData("UMENG_WEIXIN_APPSECRET");
    }

    public static String getWxMinUsername() {
        return readMetaData("WX_MIN_USERNAME");
    }

    public static String getWwAppId() {
        return readMetaData("WW_APPID");
    }

    public static String getWwAgentId() {
        return readMetaData("WW_AGENTID");
    }

    public static String getWwSchema() {
        return readMetaData("WW_SCHEMA");
    }


    public static String getBaiduSpeechAppId() {
        return readMetaData("BAIDU_SPEECH_APPID");
    }

    public static String getBaiduSpeechAppKey() {
        return readMetaData("BAIDU_SPEECH_APPKEY");
    }

    public static String getBaiduSpeechSecretKey() {
        return readMetaData("BAIDU_SPEECH_SECRETKEY");
    }

    public static boolean isCustomBuild() {
        return isSportsBrand();
    }

    /**
     * True for the two listed app names and for every sports brand, so isCustomBuild implies
     * isExtendedBuild.
     */
    public static boolean isExtendedBuild() {
        return "ruipeng".equals(getAppName()) ||
                "gaoyu".equals(getAppName())||
                isSportsBrand();
    }


    public static boolean isSportsBrand(){
        return "topsports".equals(getAppName()) ||
                "belletone".equals(getAppName());
    }

    public static boolean isPrimaryBrand() {
        if ("topsports".equals(getAppName())) {
            return true;
        }
        return false;
    }

    public static boolean isSecondaryBrand() {
        if ("belletone".equals(getAppName())) {
            return true;
        }
        return false;
    }

    public static boolean isPrimaryOrSecondaryBrand() {
        return isPrimaryBrand()||isSecondaryBrand();
    }

    /**
     * Bugly crash reporting and upgrades run only when the manifest gives a Bugly app id.
     */
    public static boolean isBuglyEnabled() {
        String buglyId = getBuglyId();
        return !TextUtils.isEmpty(buglyId);
    }

    /**
     * Whether the splash plays its frame animation before moving on: the ANIMATED_SPLASH
     * meta-data is "true". Off when the key is absent.
     */
    public static boolean isAnimatedSplash() {
        return "true".equals(readMetaData("ANIMATED_SPLASH"));
    }

    /**
     * Regional build: the primary brand, whose users are managed by regional IT staff and who
     * are mapped to their account when they have no company.
     */
    public static boolean isRegionalBuild() {
        return isPrimaryBrand();
    }

    /**
     * Regional partner build: the secondary brand, managed the same way as the regional build.
     */
    public static boolean isRegionalPartnerBuild() {
        return isSecondaryBrand();
    }

    /** The login screen links to the login help page (primary brand). */
    public static boolean usesLoginHelpPage() {
        return isPrimaryBrand();
    }

    /** The login screen links to the Lark edition's login help page (secondary brand). */
    public static boolean usesLarkLoginHelpPage() {
        return isSecondaryBrand();
    }

    /**
     * Tenant build "ruipeng", which also opens links of the epp-tenantone scheme.
     */
    public static boolean isTenantOne() {
        return "ruipeng".equals(getAppName());
    }

    /**
     * Tenant build "gaoyu", which also opens links of the epp-tenanttwo scheme.
     */
    public static boolean isTenantTwo() {
        return "gaoyu".equals(getAppName());
    }

    /**
     * Lark (百灵) edition: the secondary brand "belletone"; saved pictures go to DCIM/百灵.
     */
    public static boolean isLarkEdition() {
        return isSecondaryBrand();
    }

    /**
     * Compute (大算) edition, APP_NAME "dasuan"; saved pictures go to DCIM/大算.
     */
    public static boolean isComputeEdition() {
        return "dasuan".equals(getAppName());
    }

    /**
     * Custom edition (the sports brands, see {@link #isCustomBuild()}): light apps offer the
     * feedback message entry in their more menu and sharing to Work WeChat.
     */
    public static boolean isCustomEdition() {
        return isCustomBuild();
    }

    /**
     * Custom platform (the sports brands): the workbench dashboard is not re-added and the status
     * bar is left alone when the workbench tab comes back.
     */
    public static boolean isCustomPlatform() {
        return isCustomBuild();
    }

    /** The "Me" tab shows the feedback entry (the sports brands). */
    public static boolean isFeedbackEnabled() {
        return isCustomBuild();
    }

    /**
     * Portal flavour of the primary brand: contact links may name the user by portal_uid instead
     * of open_id.
     */
    public static boolean isPortalFlavor() {
        return isPrimaryBrand();
    }

    /** Portal flavour of the secondary brand, with the same portal_uid links. */
    public static boolean isSecondPortalFlavor() {
        return isSecondaryBrand();
    }
    /**
     * Reads one key from the manifest meta-data of the running application, returning "" when the
     * context, the application info or the meta-data is missing, or when the package lookup fails.
     */
    private static String readMetaData(String key) {
        String value = "";
        try {
            Context context = BaseApplication.getInstance();
            if (context == null) {
                return value;
            }
            if (context.getApplicationInfo() == null) {
                return value;
            }
            // Queries the package manager once here and again below; both lookups must succeed
            // before the value is read.
            if (context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA) == null) {
                return value;
            }
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) {
                return value;
            }
            // An absent key gives "" (not the text "null"). Numeric meta-data comes back as its
            // decimal text.
            Object raw = appInfo.metaData.get(key);
            value = raw == null ? "" : String.valueOf(raw);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }
}
