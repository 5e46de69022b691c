/** Stand-in for the OkGo HTTP library (not served by any registry): request entry point over OkHttp 3. */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

/** Holds the shared OkHttp client and starts requests. */
public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    /**
     * This is a plain OkHttpClient with OkHttp's own default timeouts; OkGo builds its default
     * client with longer, 60-second timeouts.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** A GET request for the URL. */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Nothing to keep: requests need no context. */
    public OkGo init(Application app) {
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Replaces the shared client used by requests without their own. */
    public synchronized OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("client == null");
        }
        okHttpClient = client;
        return this;
    }
}
