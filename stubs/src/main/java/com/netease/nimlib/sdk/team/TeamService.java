package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): teams of the logged-in
 * account. Teams live in the in-process stand-in server; changes are reported to {@link
 * TeamServiceObserver} and, as notification messages, into the team's session. Failure codes are
 * those of {@code ResponseCode} (801 member limit, 802 no permission, 803 no such team, 804 not a
 * member, 403 not logged in).
 */
public interface TeamService {
    /**
     * Creates a team owned by the logged-in account. The members join at once, except for an
     * advanced team whose {@link TeamFieldEnum#BeInviteMode} is NeedAuth: they are only invited
     * and join when they accept.
     *
     * @param fields     initial properties; see {@link TeamFieldEnum} for value types
     * @param postscript invitation note, unused by the stand-in
     */
    InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields,
                                                  TeamTypeEnum type, String postscript,
                                                  List<String> members);

    /** Teams the logged-in account belongs to. */
    InvocationFuture<List<Team>> queryTeamList();

    List<Team> queryTeamListBlock();

    InvocationFuture<Team> queryTeam(String teamId);

    /** The team, or null if unknown. */
    Team queryTeamBlock(String teamId);

    /** Looks a team up by id whether or not the logged-in account is a member. */
    InvocationFuture<Team> searchTeam(String teamId);

    /** Current members, owner first. */
    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    /** The member, or null if the account is not in the team. */
    TeamMember queryTeamMemberBlock(String teamId, String account);

    /**
     * Adds accounts; the result lists those that were not added because already members. For an
     * advanced team needing the invitees' consent the accounts are only invited and the call
     * fails with {@code ResponseCode.RES_TEAM_INVITE_SUCCESS} (810).
     */
    InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts);

    InvocationFuture<Void> removeMember(String teamId, String account);

    InvocationFuture<Void> removeMembers(String teamId, List<String> accounts);

    /** Owner only; the result holds the updated members. */
    InvocationFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts);

    InvocationFuture<List<TeamMember>> removeManagers(String teamId, List<String> accounts);

    InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);

    /**
     * The logged-in account asks to join; a team that takes anyone (VerifyTypeEnum.Free) takes it
     * at once, another answers {@code ResponseCode.RES_TEAM_APPLY_SUCCESS} (808), a member 809.
     */
    InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);
}
