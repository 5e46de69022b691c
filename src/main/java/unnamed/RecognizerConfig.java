/*
 * Immutable holder for the four recognizer settings, all set once in the constructor; only the URL
 * and the token have getters.
 */
package unnamed;

/**
 * Connection settings of a speech recognizer built on {@link AbstractRecognizer}: the service URL,
 * the app key and token it signs in with, and the audio codec name it sends.
 */
public class RecognizerConfig {

    private final String url;
    private final String appKey;
    private final String token;
    private final String codec;

    public RecognizerConfig(String url, String appKey, String token, String codec) {
        this.url = url;
        this.appKey = appKey;
        this.token = token;
        this.codec = codec;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
