package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.util.Map;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): one account's
 * membership in a team.
 */
public interface TeamMember {
    String getTid();

    String getAccount();

    TeamMemberType getType();

    /** Nickname inside this team, or null. */
    String getTeamNick();

    boolean isInTeam();

    boolean isMute();

    /** Account that invited this member, or null. */
    String getInvitorAccid();

    long getJoinTime();

    Map<String, Object> getExtension();
}
