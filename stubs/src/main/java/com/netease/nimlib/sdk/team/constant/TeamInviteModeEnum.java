package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): who may invite new
 * members: only the owner and managers, or every member.
 */
public enum TeamInviteModeEnum {
    Manager,
    All
}
