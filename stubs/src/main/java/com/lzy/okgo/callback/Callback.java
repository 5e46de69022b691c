/** Stand-in for OkGo (not served by any registry): request callbacks. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * Callbacks of a request. {@link #convertResponse} runs on the network thread; the others run on
 * the main thread, in the order downloadProgress..., onSuccess.
 */
public interface Callback<T> {
    /** Turns the HTTP response into the result; throwing makes the request fail. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /**
     * OkGo's Callback also has onStart, onError and onFinish, which this stub does not declare.
     */
    void downloadProgress(Progress progress);

    void onSuccess(Response<T> response);
}
