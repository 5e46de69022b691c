package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): whether an invited account
 * must accept before joining.
 */
public enum TeamBeInviteModeEnum {
    NeedAuth(0),
    NoAuth(1);

    private final int value;

    TeamBeInviteModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
