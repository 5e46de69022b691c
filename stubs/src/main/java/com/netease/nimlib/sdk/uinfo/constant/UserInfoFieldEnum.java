package com.netease.nimlib.sdk.uinfo.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): profile fields for
 * {@code UserService.updateUserInfo}. All take String values; {@link #EXTEND} also accepts a
 * {@code Map<String, Object>}.
 */
public enum UserInfoFieldEnum {
    Name,
    AVATAR,
    SIGNATURE,
    EMAIL,
    BIRTHDAY,
    MOBILE,
    EXTEND
}
