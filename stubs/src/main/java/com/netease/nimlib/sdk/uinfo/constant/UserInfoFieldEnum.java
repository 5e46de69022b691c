package com.netease.nimlib.sdk.uinfo.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): profile fields for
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
