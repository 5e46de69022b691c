/*
 * Builds and recognizes the app's custom-scheme links. The builder methods join
 * AppConfig.getScheme() to a fixed host and the raw query values. The getters parse a URL with
 * Uri, read one query parameter, and fall back to "". The is...Url checks compare prefixes against
 * four schemes: the configured scheme, a "ushu-" scheme built from
 * SpUtils.getCompanyPortalHeaderPortal(), plain "ushu", and, for the two tenants AppConfig
 * reports, two fixed epp- schemes. isSupportedUrl combines these checks with http and https, and
 * wrapDebugUrl depends on isDebugType1, which only parses URLs that isDebugUrl accepts.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public class DeepLinks {

    /**
     * 生成二维码的链接
     *
     */
    public static String qrcodeUrl(String groupCode) {
        return AppConfig.getScheme() + "://im_message/team/qrcode?group_code=" + groupCode;
    }

    /**
     * 创建快捷方式
     *
     */
    public static String shortcutUrl(String name, String portal) {
        // name and portal are appended unencoded as two query parameters, joined by &.
        return AppConfig.getScheme() + "://shortcut?name=" + name + "&portal=" + portal;
    }

    public static String addressListUrl(String openId) {
        // The result starts with the first prefix isAddressListUrl tests, which ends in open_id=.
        return AppConfig.getScheme() + "://addresslist_user?open_id=" + openId;
    }

    public static String appInfoUrl(String appId, String resource) {
        // Produces a link that isAppInfoUrl accepts and from which getAppId and getResource read
        // the two values back.
        return AppConfig.getScheme() + "://appinfo?app_id=" + appId + "&resource=" + resource;
    }

    public static String getUuid(String url) {
        return getQueryParam(url, "uuid");
    }

    public static String getAppId(String url) {
        return getQueryParam(url, "app_id");
    }

    public static String getResource(String url) {
        return getQueryParam(url, "resource");
    }

    /**
     * Returns "" for an empty url, a missing parameter, or a parameter that is present but empty,
     * so callers never receive null. Uri.getQueryParameter decodes percent escapes and takes the
     * first value when a name repeats. An opaque URI such as a mailto: link makes
     * getQueryParameterNames throw UnsupportedOperationException, which this method does not
     * catch.
     */
    private static String getQueryParam(String url, String paramName) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.getQueryParameterNames().contains(paramName) && !TextUtils.isEmpty(uri.getQueryParameter(paramName))) {
                return uri.getQueryParameter(paramName);
            }
        }
        return "";
    }

    /**
     * 调试Url
     */
    public static String wrapDebugUrl(String appId, String baseUrl, String appUrl) {
        // Only a type-1 debug link is rewritten into a debug link on the configured scheme
        // carrying appId, appUrl and type=1. Any other baseUrl, including null, is returned
        // unchanged.
        if (isDebugType1(baseUrl)) {
            return AppConfig.getScheme()+ "://debug?app_id=" + appId + "&app_url=" + appUrl + "&type=1";
        }
        return baseUrl;
    }

    public static boolean isDebugUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(AppConfig.getScheme() + "://debug?")) {
                return true;
            } else if (url.startsWith("ushu-" +SpUtils.getCompanyPortalHeaderPortal()+ "://debug?")) {
                return true;
            } else if (url.startsWith("ushu://debug?")) {
                return true;
            } else if (url.toLowerCase().startsWith(AppConfig.getScheme().toLowerCase() + "://debug?")) {
                return true;
            } else if (url.toLowerCase().startsWith("ushu-" + SpUtils.getCompanyPortalHeaderPortal().toLowerCase() + "://debug?")) {
                return true;
            } else if (url.toLowerCase().startsWith("ushu://debug?")) {
                return true;
            } else if (AppConfig.isTenantOne() || AppConfig.isTenantTwo()) {
                if (url.startsWith("epp-tenantone://debug?")) {
                    return true;
                }
                if (url.startsWith("epp-tenanttwo://debug?")) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The first "type" value is compared with the string "2". A missing type gives null, so the
     * result is false.
     */
    public static boolean isDebugType2(String url) {
        if (isDebugUrl(url)) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            if (String.valueOf(2).equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors isDebugType2 with the string "1". wrapDebugUrl relies on this check to decide
     * whether to rewrite.
     */
    public static boolean isDebugType1(String url) {
        if (isDebugUrl(url)) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            if (String.valueOf(1).equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only app-info and debug links count as internal. Qrcode and address-list links are accepted
     * separately by isSupportedUrl.
     */
    public static boolean isInternalLink(String url) {
        return isAppInfoUrl(url) || isDebugUrl(url);
    }

    public static boolean isAppInfoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(AppConfig.getScheme() + "://appinfo?")) {
                return true;
            } else if (url.startsWith("ushu-" + SpUtils.getCompanyPortalHeaderPortal() + "://appinfo?")) {
                return true;
            } else if (url.startsWith("ushu://appinfo?")) {
                return true;
            } else if (url.toLowerCase().startsWith(AppConfig.getScheme().toLowerCase() +"://appinfo?")) {
                        return true;
            } else if (url.toLowerCase().startsWith("ushu-"+ SpUtils.getCompanyPortalHeaderPortal().toLowerCase() +"://appinfo?")) {
                return true;
            } else if (url.toLowerCase().startsWith("ushu://appinfo?")) {
                return true;
            } else if (AppConfig.isTenantOne() || AppConfig.isTenantTwo()) {
                if (url.startsWith("epp-tenantone://appinfo?")) {
                    return true;
                }
                if (url.startsWith("epp-tenanttwo://appinfo?")) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }
    /**
     * Unlike isDebugUrl and isAppInfoUrl, there is no lowercase pass here, so the scheme's case
     * must match exactly.
     */
    public static boolean isQrcodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(AppConfig.getScheme() + "://im_message/team/qrcode?")) {
                return true;
            } else if (url.startsWith("ushu-" + SpUtils.getCompanyPortalHeaderPortal() + "://im_message/team/qrcode?")) {
                return true;
            } else if (url.startsWith("ushu://im_message/team/qrcode?")) {
                return true;
            } else if (AppConfig.isTenantOne() || AppConfig.isTenantTwo()) {
                if (url.startsWith("epp-tenantone://im_message/team/qrcode?")) {
                    return true;
                }
                if (url.startsWith("epp-tenanttwo://im_message/team/qrcode?")) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * There is no empty check here, so url must be non-null; isSupportedUrl tests
     * TextUtils.isEmpty before calling this. Because each prefix ends in open_id=, a link whose
     * first parameter is anything else is rejected.
     */
    public static boolean isAddressListUrl(String url) {
        if (url.startsWith( AppConfig.getScheme() + "://addresslist_user?open_id=")) {
            return true;
        } else if (url.startsWith("ushu-" + SpUtils.getCompanyPortalHeaderPortal() + "://addresslist_user?open_id=")) {
            return true;
        }   else if (url.startsWith("ushu://addresslist_user?open_id=")) {
            return true;
        } else {
            if (AppConfig.isTenantOne() || AppConfig.isTenantTwo()) {
                if (url.startsWith("epp-tenantone://addresslist_user?open_id=")) {
                    return true;
                }
                if (url.startsWith("epp-tenanttwo://addresslist_user?open_id=")) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
    }

    public static boolean isSupportedUrl(String url) {
        return !TextUtils.isEmpty(url) && (isInternalLink(url) || isQrcodeUrl(url) ||
                isAddressListUrl(url) ||
                "http".equals(Uri.parse(url).getScheme()) || "https".equals(Uri.parse(url).getScheme()));
    }
}
