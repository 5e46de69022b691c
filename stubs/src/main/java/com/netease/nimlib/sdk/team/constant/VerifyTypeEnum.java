package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): how others may join a
 * team: freely, after approval, or only when invited.
 */
public enum VerifyTypeEnum {
    Free(0),
    /**
     * Unlike the SDK's enum, no Private constant for invitation-only teams follows here.
     */
    Apply(1);

    private final int value;

    VerifyTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
