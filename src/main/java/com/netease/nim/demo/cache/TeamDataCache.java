/*
 * Keeps teams in one concurrent map by team id, and members in a two-level map from team id to
 * account to member. Login clears both, registers four SDK observers and loads the team list. The
 * team and member observers then add, update or remove entries, and removing a team drops its
 * members too. Single lookups fall back to blocking SDK queries and store what they find, while
 * fetchTeamMemberList replaces a team's whole member map with the server's list.
 * getTeamMemberDisplayNameYou combines the account, the member cache and the user cache into a
 * display name.
 */
package com.netease.nim.demo.cache;

import android.text.TextUtils;

import com.netease.nim.demo.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the teams (group chats) of the logged-in account and of their members. It is
 * filled from the IM SDK, kept up to date by the SDK's team and member observers, and falls back
 * to the SDK for teams and members it does not hold yet.
 */
public class TeamDataCache {

    /** How a team member's own account is named in texts such as "你撤回了一条消息". */
    private static final String YOU = "你";

    private static final TeamDataCache INSTANCE = new TeamDataCache();

    /**
     * Team id to team; filled by buildCache, getTeamById and the team update observer.
     */
    private final Map<String, Team> id2TeamMap = new ConcurrentHashMap<>();

    /** Team id -> (account -> member). */
    private final Map<String, Map<String, TeamMember>> teamMemberCache = new ConcurrentHashMap<>();

    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            if (teams != null) {
                for (Team team : teams) {
                    addOrUpdateTeam(team);
                }
            }
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            if (team != null) {
                // The team's member map is dropped together with the team, so no member entries
                // outlive it.
                id2TeamMap.remove(team.getId());
                teamMemberCache.remove(team.getId());
            }
        }
    };

    private final Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            if (members != null) {
                for (TeamMember member : members) {
                    addOrUpdateMember(member);
                }
            }
        }
    };

    private final Observer<List<TeamMember>> memberRemoveObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            if (members == null) {
                return;
            }
            for (TeamMember member : members) {
                // Only the team's inner map is touched; an inner map left empty stays in place
                // until the team is removed or the cache is cleared.
                Map<String, TeamMember> map = teamMemberCache.get(member.getTid());
                if (map != null) {
                    map.remove(member.getAccount());
                }
            }
        }
    };

    private TeamDataCache() {
    }

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the teams the logged-in account belongs to; called after an IM login.
     */
    public void buildCache() {
        // Blocking query of the SDK's teams; it runs on the caller's thread.
        List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        if (teams != null) {
            for (Team team : teams) {
                addOrUpdateTeam(team);
            }
        }
    }

    /**
     * Forgets all teams and members, e.g. when another account logs in.
     */
    public void clear() {
        // Clearing the outer member map drops every team's inner map at once.
        id2TeamMap.clear();
        teamMemberCache.clear();
    }

    /**
     * Starts or stops following the SDK's team and member changes.
     */
    public void registerObservers(boolean register) {
        TeamServiceObserver observer = NIMClient.getService(TeamServiceObserver.class);
        // The same flag goes to all four registrations, so they are always registered or
        // unregistered together.
        observer.observeTeamUpdate(teamUpdateObserver, register);
        observer.observeTeamRemove(teamRemoveObserver, register);
        observer.observeMemberUpdate(memberUpdateObserver, register);
        observer.observeMemberRemove(memberRemoveObserver, register);
    }

    /**
     * The team with this id, from the cache or else the IM SDK; null for an unknown team.
     */
    public Team getTeamById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Team team = id2TeamMap.get(id);
        if (team == null) {
            // A miss is queried synchronously from the SDK; addOrUpdateTeam ignores null, so an
            // unknown team is queried again on the next call.
            team = NIMClient.getService(TeamService.class).queryTeamBlock(id);
            addOrUpdateTeam(team);
        }
        return team;
    }

    /**
     * Asks the IM server for the members of a team, caches them (replacing the team's cached
     * members) and hands them to the callback; on failure the callback gets false and an empty
     * list (its callers read the list either way).
     */
    public void fetchTeamMemberList(final String teamId, final SimpleCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId)
                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> members, Throwable exception) {
                        // A success code with a null list counts as failure, while an empty list
                        // counts as success and empties the team's cached members.
                        boolean success = code == ResponseCode.RES_SUCCESS && members != null;
                        if (success) {
                            replaceTeamMemberList(teamId, members);
                        }
                        if (callback != null) {
                            // A new empty list stands in on failure, so the callback never
                            // receives null.
                            callback.onResult(success, success ? members : new ArrayList<TeamMember>());
                        }
                    }
                });
    }

    /**
     * The member {@code account} of the team, from the cache or else the IM SDK; null when the
     * account is not in the team.
     */
    public TeamMember getTeamMember(String teamId, String account) {
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(account)) {
            return null;
        }
        Map<String, TeamMember> map = teamMemberCache.get(teamId);
        // An unknown team and an unknown account in a known team both fall through to the SDK
        // query.
        TeamMember member = map == null ? null : map.get(account);
        if (member == null) {
            member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
            addOrUpdateMember(member);
        }
        return member;
    }

    /**
     * How {@code account} is named in the team: {@value #YOU} for the logged-in account, else its
     * nickname in the team, else its user name.
     */
    public String getTeamMemberDisplayNameYou(String teamId, String account) {
        // Compared with NimUIKit.getAccount(), which falls back to the stored account before any
        // login.
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return YOU;
        }
        TeamMember member = getTeamMember(teamId, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        // Last fallback: for a member "u2" with no team nickname and no profile name, getUserName
        // returns "u2".
        return NimUserInfoCache.getInstance().getUserName(account);
    }

    private void addOrUpdateTeam(Team team) {
        if (team != null && team.getId() != null) {
            id2TeamMap.put(team.getId(), team);
        }
    }

    private void addOrUpdateMember(TeamMember member) {
        // ConcurrentHashMap takes no null keys, so members without a team id or an account are
        // dropped.
        if (member == null || member.getTid() == null || member.getAccount() == null) {
            return;
        }
        Map<String, TeamMember> map = teamMemberCache.get(member.getTid());
        // The inner map is created the first time a member of that team is added.
        if (map == null) {
            map = new ConcurrentHashMap<>();
            teamMemberCache.put(member.getTid(), map);
        }
        map.put(member.getAccount(), member);
    }

    private void replaceTeamMemberList(String teamId, List<TeamMember> members) {
        Map<String, TeamMember> map = new ConcurrentHashMap<>();
        // Walks a copy of the list, so the SDK's list itself is not iterated while the map is
        // built.
        for (TeamMember member : new ArrayList<>(members)) {
            if (member != null && member.getAccount() != null) {
                map.put(member.getAccount(), member);
            }
        }
        // The new map replaces the old one in a single put, so readers see either the old set or
        // the complete new one, and members missing from the server's list disappear.
        teamMemberCache.put(teamId, map);
    }
}
