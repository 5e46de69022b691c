package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): who may invite new members:
 * only the owner and managers, or every member.
 */
public enum TeamInviteModeEnum {
    Manager(0),
    All(1);

    private final int value;

    TeamInviteModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
