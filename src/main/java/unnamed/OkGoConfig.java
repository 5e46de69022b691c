/*
 * Keeps one shared OkGoConfig through which the app adjusts OkGo's HTTP client and stores a base
 * URL. Timeout changes go through the ClientBuilder, which works directly on OkGo's current client
 * rather than on settings kept here.
 */
package unnamed;

import com.lzy.okgo.OkGo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Settings of OkGo's shared HTTP client: its timeouts (through {@link #getClientBuilder()}) and
 * its base URL. The base URL is only recorded: the first commit's OkGo requests all use absolute
 * URLs.
 */
public class OkGoConfig {

    private static volatile OkGoConfig instance;

    /**
     * ClientBuilder has no fields, so this single instance can be handed to every caller.
     */
    private final ClientBuilder clientBuilder = new ClientBuilder();
    private String baseUrl = "";

    private OkGoConfig() {
    }

    public static OkGoConfig getInstance() {
        if (instance == null) {
            synchronized (OkGoConfig.class) {
                if (instance == null) {
                    instance = new OkGoConfig();
                }
            }
        }
        return instance;
    }

    /** Changes OkGo's shared client; every change takes effect for the next request. */
    public ClientBuilder getClientBuilder() {
        return clientBuilder;
    }

    public void setBaseUrl(String url) {
        // Null is stored as the empty string, so baseUrl is never null.
        baseUrl = url == null ? "" : url;
    }

    /**
     * Rebuilds OkGo's shared client with new settings, keeping everything else it has (for
     * example interceptors).
     */
    public static class ClientBuilder {

        /**
         * Sets the connect, read and write timeouts of OkGo's client.
         *
         * @param seconds timeout in seconds
         */
        public ClientBuilder setTimeout(long seconds) {
            // newBuilder starts from the current client, so every call keeps the earlier settings
            // and overrides only the three timeouts. In OkHttp a value of 0 means no timeout.
            OkHttpClient client = OkGo.getInstance().getOkHttpClient().newBuilder()
                    .connectTimeout(seconds, TimeUnit.SECONDS)
                    .readTimeout(seconds, TimeUnit.SECONDS)
                    .writeTimeout(seconds, TimeUnit.SECONDS)
                    .build();
            OkGo.getInstance().setOkHttpClient(client);
            // Returning this lets setTimeout calls be chained.
            return this;
        }
    }
}
