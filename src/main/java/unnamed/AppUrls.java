package unnamed;

/**
 * Addresses of the web pages the app opens for its own information screens.
 */
public final class AppUrls {

    /** The "about us" page opened from the settings screen (on the host of the help pages). */
    public static final String aboutUsUrl = "https://static.example/client/aboutUs.html";

    private AppUrls() {
    }
}
