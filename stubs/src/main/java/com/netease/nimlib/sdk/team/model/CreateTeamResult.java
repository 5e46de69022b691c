package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): result of {@code
 * TeamService.createTeam}: the new team and the accounts that could not be added.
 */
public class CreateTeamResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Team team;
    private final ArrayList<String> failedInviteAccounts;

    public CreateTeamResult(Team team, List<String> failedInviteAccounts) {
        this.team = team;
        this.failedInviteAccounts = failedInviteAccounts == null
                ? new ArrayList<String>() : new ArrayList<>(failedInviteAccounts);
    }

    public Team getTeam() {
        return team;
    }

    public ArrayList<String> getFailedInviteAccounts() {
        return failedInviteAccounts;
    }
}
