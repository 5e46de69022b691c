package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): result of {@code
 * TeamService.createTeam}: the new team.
 */
public class CreateTeamResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Team team;

    public CreateTeamResult(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }
}
