package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): role of a team member.
 */
public enum TeamMemberType {
    Normal(0),
    Owner(1),
    Manager(2),
    Apply(3);

    private final int value;

    TeamMemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
