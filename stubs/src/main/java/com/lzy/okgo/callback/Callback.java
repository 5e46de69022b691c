/** Stand-in for OkGo (not served by any registry): request callbacks. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Callbacks of an asynchronous request. {@link #convertResponse} runs on the network thread; the
 * others run on the main thread, in the order onStart, downloadProgress..., onSuccess or onError,
 * onFinish.
 */
public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    /** Turns the HTTP response into the result; throwing makes the request fail. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void downloadProgress(Progress progress);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
