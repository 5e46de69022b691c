/*
 * Builds strings for HTTP request headers: a client tag, device id and channel from AppConfig, a
 * combined User-Agent, and Bearer authorization values chosen by login state. getUserAgent joins
 * an app-specific prefix with the device's WebView user agent, which is escaped so only printable
 * ASCII remains. getAuthorization picks between the platform and company access tokens stored in
 * SpUtils, depending on the login mode and the request path.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.utils.DeviceUtil;

import com.tencent.smtt.sdk.WebSettings;

/**
 * Header 参数
 */
public class HttpHeaders {
    public static String getClientTag() {
        return "android" + "_" + AppConfig.getVersionName(BaseApplication.getInstance());
    }

    public static String getDeviceId() {
        return AppConfig.getClientId();
    }

    public static String getChannel() {
        return AppConfig.getEnv();
    }

    /**
     * 构建 User Agent
     */
    public static String getUserAgent() {
        String webViewUserAgent = getWebViewUserAgent();
        String userAgent = buildUserAgent();
        return userAgent + webViewUserAgent;
    }

    /**
     * 构建 User Agent
     */
    private static String buildUserAgent() {
        StringBuilder ua = new StringBuilder();
        // Produces name(portal)/version (model;system version) followed by a space that separates
        // it from the WebView agent appended in getUserAgent; the portal part appears only in
        // extended builds with a non-empty portal.
        ua.append("ushu");
        if (AppConfig.isExtendedBuild() && !TextUtils.isEmpty(AppConfig.getProfessionalPortal())) {
            ua.append("(");
            ua.append(AppConfig.getProfessionalPortal());
            ua.append(")");
        }

        ua.append("/");
        ua.append(AppConfig.getVersionName(BaseApplication.getInstance()));
        ua.append(" ");
        ua.append("(");
        ua.append(DeviceUtil.getDeviceModel());
        ua.append(";");
        ua.append(DeviceUtil.getSystemVersion());
        ua.append(")");
        ua.append(" ");

        return ua.toString();
    }

    /**
     * 获取 WebView 的 User Agent
     */
    private static String getWebViewUserAgent() {
        String userAgent;

        // getDefaultUserAgent needs API 17 (JELLY_BEAN_MR1); older systems and any exception fall
        // back to the JVM's http.agent property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(BaseApplication.getInstance());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);

            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        return sb.toString();
    }

    /**
     * 获取授权 Header
     */
    public static String getAuthorization(String path) {
        if (LoginState.isLoggedOut()) {
            return "";
        }
        StringBuilder authorizationBuilder = new StringBuilder("Bearer ");

        // An active session or an excluded path uses the platform token; under company login two
        // fixed endpoints still use the platform token and every other path uses the company
        // token; any other state yields an empty string rather than a bare "Bearer ".
        if (LoginState.isSessionValid() || LoginState.isExcludedUrl(path)) {
            authorizationBuilder.append(SpUtils.getPlatformAccessToken());

        } else if (LoginState.isCompanyLogin()) {
            if ("https://portal.example/api/sms/captcha".equals(path)
                    || "https://portal.example/api/passport/handover".equals(path)) {
                authorizationBuilder.append(SpUtils.getPlatformAccessToken());

            } else {
                authorizationBuilder.append(SpUtils.getCompanyAccessToken());
            }
        } else {
            return "";
        }

        return authorizationBuilder.toString();
    }

    public static String bearerToken(String accessToken) {
        // Empty or null tokens give an empty string, so no header carries "Bearer " with nothing
        // after it.
        if (TextUtils.isEmpty(accessToken)) {
            return "";
        }

        return "Bearer " + accessToken;
    }

    public static String getAccessToken() {
        return SpUtils.getCompanyPortalHeaderPortal();
    }

    public static String getRefreshToken() {
        return SpUtils.getCompanyPortalHeaderHost();
    }
}
