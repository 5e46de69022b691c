package com.netease.nimlib.sdk.team.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): team properties that
 * can be set at creation or changed by {@code TeamService.updateTeam}, with the value type each
 * expects.
 */
public enum TeamFieldEnum {
    /** String. */
    Name,
    /** String url. */
    ICON,
    /** String. */
    Introduce,
    /** String. */
    Announcement,
    /** String. */
    Extension,
    /** {@link VerifyTypeEnum}. */
    VerifyType,
    /** {@link TeamBeInviteModeEnum}. */
    BeInviteMode,
    /** {@link TeamInviteModeEnum}. */
    InviteMode,
    /** Integer. */
    MaxMemberCount,
    /** Boolean. */
    AllMute
}
