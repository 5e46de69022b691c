/*
 * Works out the session kind from what SpUtils has stored, with nothing cached, so each call
 * reflects the tokens at that moment. Only two facts are read: whether a platform token exists and
 * whether the company token is non-empty.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Which session the stored tokens describe, for choosing the token of a request
 * ({@link HttpHeaders#getAuthorization}): none (logged out), the platform session only (logged in,
 * no company entered yet) or a company session (a company token is stored as well).
 */
public final class LoginState {

    /** Platform services: always authorised with the platform token, even inside a company. */
    private static final String PLATFORM_API = "https://portal.example/api/platform/";

    private LoginState() {
    }

    /** No platform token is stored. */
    public static boolean isLoggedOut() {
        return !SpUtils.hasPlatformToken();
    }

    /** Logged in to the platform and no company session yet: the platform token is the one to send. */
    public static boolean isSessionValid() {
        // Turns false once a company token appears, even though the platform token is still
        // stored.
        return SpUtils.hasPlatformToken() && !isCompanyLogin();
    }

    /** A company token is stored: company services get the company token. */
    public static boolean isCompanyLogin() {
        return !TextUtils.isEmpty(SpUtils.getCompanyAccessToken());
    }

    /** Whether {@code url} is a platform service that takes the platform token in any session. */
    public static boolean isExcludedUrl(String url) {
        // A plain prefix match; a null URL is never excluded.
        return url != null && url.startsWith(PLATFORM_API);
    }
}
