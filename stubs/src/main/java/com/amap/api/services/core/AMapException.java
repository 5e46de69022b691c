package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK (com.amap.api:search is served, but it sends every search to
 * AMap's cloud, which this host cannot reach): search error, and the result codes that searches
 * pass to their listeners.
 */
public class AMapException extends Exception {
    /** Result code of a successful search. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Result code of a search whose query or bound is missing or invalid. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
