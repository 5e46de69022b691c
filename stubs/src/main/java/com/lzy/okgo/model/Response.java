/** Stand-in for OkGo (not served by any registry): the result of one request. */
package com.lzy.okgo.model;

/**
 * The result of one request. The app's requests run through {@code Request.getRawCall}, so none
 * is delivered.
 */
public final class Response<T> {
    private Response() {
    }
}
