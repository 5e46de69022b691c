/*
 * Builds the "about us" address once, at class load, from the ApiManager.SERVER_URL_PROPERTY
 * system property, with a fixed host as the fallback.
 */
package unnamed;

/**
 * Addresses of the web pages the app opens for its own information screens.
 */
public final class AppUrls {

    /**
     * The "about us" page opened from the settings screen, on the host of the help pages; the
     * setting {@value ApiManager#SERVER_URL_PROPERTY} (see {@link ApiManager}) serves it from there.
     */
    public static final String aboutUsUrl = helpPagesHost() + "/client/aboutUs.html";

    private static String helpPagesHost() {
        String server = System.getProperty(ApiManager.SERVER_URL_PROPERTY);
        return server == null || server.isEmpty() ? "https://static.example" : server;
    }

    private AppUrls() {
    }
}
