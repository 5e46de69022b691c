package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.Map;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): a membership record
 * of the stand-in server; the store hands out this live object.
 */
final class TeamMemberImpl implements TeamMember, Serializable {
    private static final long serialVersionUID = 1L;

    private final String tid;
    private final String account;
    private final String invitorAccid;
    private final long joinTime;
    TeamMemberType type;
    String teamNick;
    boolean inTeam = true;
    boolean mute;
    Map<String, Object> extension;

    TeamMemberImpl(String tid, String account, TeamMemberType type, String invitorAccid,
                   long joinTime) {
        this.tid = tid;
        this.account = account;
        this.type = type;
        this.invitorAccid = invitorAccid;
        this.joinTime = joinTime;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public String getInvitorAccid() {
        return invitorAccid;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }
}
