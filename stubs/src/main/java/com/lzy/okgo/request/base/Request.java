/** Stand-in for OkGo (not served by any registry): a request builder that runs on OkHttp. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;

import okhttp3.Call;

/**
 * A request being built for a URL. It runs on the shared OkHttp client of {@link OkGo}.
 */
public abstract class Request<T, R extends Request> {
    protected String url;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Builds the OkHttp request for this method. */
    protected abstract okhttp3.Request generateRequest();

    /** A new, not yet started OkHttp call for this request. */
    public Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }
}
