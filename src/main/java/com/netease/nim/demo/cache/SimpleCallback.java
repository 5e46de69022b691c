package com.netease.nim.demo.cache;

/**
 * Result of an asynchronous cache lookup.
 *
 * @param <T> the looked-up data
 */
public interface SimpleCallback<T> {

    /**
     * @param success whether the lookup succeeded
     * @param result  the data, or null when the lookup failed
     */
    void onResult(boolean success, T result);
}
