package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): team change events.
 * Pass {@code register} true to add the observer, false to remove it.
 */
public interface TeamServiceObserver {
    /** Teams created or changed. */
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);

    /** A team the logged-in account left, was removed from, or that was dismissed. */
    void observeTeamRemove(Observer<Team> observer, boolean register);

    /** Members added or changed (role, nickname). */
    void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register);

    /** Members that left or were removed. */
    void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register);
}
