package com.netease.nimlib.sdk.msg.model;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): direction of a history query
 * from its anchor message: older or newer messages.
 */
public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
