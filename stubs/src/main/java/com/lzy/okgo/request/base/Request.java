/** Stand-in for OkGo (not served by any registry): a request builder that runs on OkHttp. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * A request being built: URL, parameters, headers and a tag. It runs on the shared OkHttp client
 * of {@link OkGo}.
 */
public abstract class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String url;
    protected Object tag;
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Adds a parameter; a key may be given several times. */
    public R params(String key, String value) {
        List<String> values = params.get(key);
        if (values == null) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value == null ? "" : value);
        return self();
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** Builds the OkHttp request for this method. */
    protected abstract okhttp3.Request generateRequest();

    /** A new, not yet started OkHttp call for this request. */
    public Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    /**
     * Runs the request in the background. onStart is called right away; the body is converted on
     * the network thread and the result delivered on the main thread.
     */
    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        final Call call;
        try {
            call = getRawCall();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> result;
                try {
                    result = Response.success(callback.convertResponse(raw), raw);
                } catch (Throwable t) {
                    result = Response.error(t, raw);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final Response<T> result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
