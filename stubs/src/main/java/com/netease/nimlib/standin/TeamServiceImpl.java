package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.attachment.MemberChangeAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.UpdateTeamAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): {@link TeamService}
 * and {@link TeamServiceObserver} over the teams of the stand-in server. Every change also puts
 * a team notification message into the team's session of the logged-in account.
 */
final class TeamServiceImpl implements TeamService, TeamServiceObserver {
    private final ImStore store;
    private final MsgServiceImpl msg;

    TeamServiceImpl(ImStore store, MsgServiceImpl msg) {
        this.store = store;
        this.msg = msg;
    }

    // ---- creating and changing

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields,
                                                         TeamTypeEnum type, String postscript,
                                                         List<String> members) {
        // The postscript argument is never read here, while the real SDK delivers it to the
        // invitees with the invitation.
        TeamImpl team;
        List<TeamMember> joined = new ArrayList<>();
        List<String> added = new ArrayList<>();
        String me;
        synchronized (store) {
            me = store.getAccount();
            if (me == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            team = new TeamImpl(String.valueOf(store.nextTeamId++), type, me);
            if (fields != null) {
                for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                    if (!team.apply(e.getKey(), e.getValue())) {
                        return SimpleFuture.failed(ResponseCode.RES_EPARAM);
                    }
                }
            }
            Set<String> accounts = distinct(members);
            accounts.remove(me);
            if (accounts.size() + 1 > team.getMemberLimit()) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_ECOUNT_LIMIT);
            }
            LinkedHashMap<String, TeamMemberImpl> map = new LinkedHashMap<>();
            long now = store.now();
            map.put(me, new TeamMemberImpl(team.getId(), me, TeamMemberType.Owner, null, now));
            store.teams.put(team.getId(), team);
            store.members.put(team.getId(), map);
            // invitees of a team that needs their consent are only invited
            if (!needsConsent(team)) {
                for (String account : accounts) {
                    map.put(account, new TeamMemberImpl(team.getId(), account,
                            TeamMemberType.Normal, me, now));
                    added.add(account);
                }
            }
            team.memberCount = map.size();
            joined.addAll(map.values());
        }
        store.teamUpdateObservers.notify(Collections.<Team>singletonList(team));
        store.memberUpdateObservers.notify(joined);
        if (!added.isEmpty()) {
            notifyTeam(team.getId(), me,
                    new MemberChangeAttachment(NotificationType.InviteMember, added));
        }
        return SimpleFuture.success(new CreateTeamResult(team));
    }

    private static boolean needsConsent(TeamImpl team) {
        return team.getType() == TeamTypeEnum.Advanced
                && team.getTeamBeInviteMode() == TeamBeInviteModeEnum.NeedAuth;
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        TeamImpl team;
        String me;
        List<String> already = new ArrayList<>();
        List<String> toAdd = new ArrayList<>();
        List<TeamMember> joined = new ArrayList<>();
        synchronized (store) {
            me = store.getAccount();
            team = store.teams.get(teamId);
            int code = check(team, me, false);
            if (code != ResponseCode.RES_SUCCESS) {
                return SimpleFuture.failed(code);
            }
            TeamMemberImpl caller = store.member(teamId, me);
            if (team.getTeamInviteMode() == TeamInviteModeEnum.Manager
                    && caller.type == TeamMemberType.Normal) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
            }
            for (String account : distinct(accounts)) {
                if (store.member(teamId, account) != null) {
                    already.add(account);
                } else {
                    toAdd.add(account);
                }
            }
            // As with createTeam, nothing is kept for the invitees, so they can never accept and
            // join. The real SDK delivers them an invitation to accept.
            if (needsConsent(team) && !toAdd.isEmpty()) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_INVITE_SUCCESS);
            }
            if (team.memberCount + toAdd.size() > team.getMemberLimit()) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_ECOUNT_LIMIT);
            }
            Map<String, TeamMemberImpl> map = store.members.get(teamId);
            long now = store.now();
            for (String account : toAdd) {
                TeamMemberImpl m = new TeamMemberImpl(teamId, account, TeamMemberType.Normal, me,
                        now);
                map.put(account, m);
                joined.add(m);
            }
            team.memberCount = map.size();
        }
        if (!toAdd.isEmpty()) {
            store.memberUpdateObservers.notify(joined);
            store.teamUpdateObservers.notify(Collections.<Team>singletonList(team));
            notifyTeam(teamId, me, new MemberChangeAttachment(NotificationType.InviteMember, toAdd));
        }
        return SimpleFuture.success(already);
    }

    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        // The postscript is ignored, and when verification is required no application is stored
        // for managers to approve. The real SDK sends the application to the team's managers.
        TeamImpl team;
        TeamMemberImpl m;
        String me;
        synchronized (store) {
            me = store.getAccount();
            team = store.teams.get(teamId);
            if (me == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            } else if (team == null) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
            } else if (store.member(teamId, me) != null) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_ALREADY_IN);
            } else if (team.getVerifyType() != VerifyTypeEnum.Free) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_APPLY_SUCCESS);
            } else if (team.memberCount >= team.getMemberLimit()) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_ECOUNT_LIMIT);
            }
            Map<String, TeamMemberImpl> map = store.members.get(teamId);
            m = new TeamMemberImpl(teamId, me, TeamMemberType.Normal, null, store.now());
            map.put(me, m);
            team.memberCount = map.size();
        }
        store.memberUpdateObservers.notify(Collections.<TeamMember>singletonList(m));
        store.teamUpdateObservers.notify(Collections.<Team>singletonList(team));
        notifyTeam(teamId, me, new MemberChangeAttachment(NotificationType.PassTeamApply,
                Collections.singletonList(me)));
        return SimpleFuture.<Team>success(team);
    }

    @Override
    public InvocationFuture<Void> removeMember(String teamId, String account) {
        return removeMembers(teamId, Collections.singletonList(account));
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        TeamImpl team;
        String me;
        List<TeamMember> removed = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        synchronized (store) {
            me = store.getAccount();
            team = store.teams.get(teamId);
            int code = check(team, me, true);
            if (code != ResponseCode.RES_SUCCESS) {
                return SimpleFuture.failed(code);
            }
            TeamMemberImpl caller = store.member(teamId, me);
            for (String account : distinct(accounts)) {
                TeamMemberImpl m = store.member(teamId, account);
                if (m == null) {
                    return SimpleFuture.failed(ResponseCode.RES_TEAM_EMEMBER_NOTEXIST);
                }
                if (account.equals(me) || m.type == TeamMemberType.Owner
                        || (caller.type == TeamMemberType.Manager
                        && m.type == TeamMemberType.Manager)) {
                    return SimpleFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
                }
                targets.add(account);
            }
            Map<String, TeamMemberImpl> map = store.members.get(teamId);
            for (String account : targets) {
                TeamMemberImpl m = map.remove(account);
                m.inTeam = false;
                removed.add(m);
            }
            team.memberCount = map.size();
        }
        if (!removed.isEmpty()) {
            store.memberRemoveObservers.notify(removed);
            store.teamUpdateObservers.notify(Collections.<Team>singletonList(team));
            notifyTeam(teamId, me, new MemberChangeAttachment(NotificationType.KickMember, targets));
        }
        return SimpleFuture.success(null);
    }

    @Override
    public InvocationFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts) {
        return changeRole(teamId, accounts, true);
    }

    @Override
    public InvocationFuture<List<TeamMember>> removeManagers(String teamId, List<String> accounts) {
        return changeRole(teamId, accounts, false);
    }

    private InvocationFuture<List<TeamMember>> changeRole(String teamId, List<String> accounts,
                                                          boolean toManager) {
        String me;
        List<TeamMember> changed = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        synchronized (store) {
            me = store.getAccount();
            TeamImpl team = store.teams.get(teamId);
            int code = check(team, me, false);
            if (code != ResponseCode.RES_SUCCESS) {
                return SimpleFuture.failed(code);
            }
            if (store.member(teamId, me).type != TeamMemberType.Owner) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
            }
            List<TeamMemberImpl> members = new ArrayList<>();
            for (String account : distinct(accounts)) {
                TeamMemberImpl m = store.member(teamId, account);
                if (m == null) {
                    return SimpleFuture.failed(ResponseCode.RES_TEAM_EMEMBER_NOTEXIST);
                }
                if (m.type == TeamMemberType.Owner) {
                    return SimpleFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
                }
                members.add(m);
            }
            for (TeamMemberImpl m : members) {
                m.type = toManager ? TeamMemberType.Manager : TeamMemberType.Normal;
                changed.add(m);
                targets.add(m.getAccount());
            }
        }
        if (!changed.isEmpty()) {
            store.memberUpdateObservers.notify(changed);
            notifyTeam(teamId, me, new MemberChangeAttachment(toManager
                    ? NotificationType.AddTeamManager : NotificationType.RemoveTeamManager, targets));
        }
        return SimpleFuture.success(changed);
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        Map<TeamFieldEnum, Serializable> fields = new LinkedHashMap<>();
        fields.put(field, value);
        return updateTeamFields(teamId, fields);
    }

    private InvocationFuture<Void> updateTeamFields(String teamId,
                                                   Map<TeamFieldEnum, Serializable> fields) {
        TeamImpl team;
        String me;
        synchronized (store) {
            me = store.getAccount();
            team = store.teams.get(teamId);
            int code = check(team, me, team != null && team.getType() == TeamTypeEnum.Advanced);
            if (code != ResponseCode.RES_SUCCESS) {
                return SimpleFuture.failed(code);
            }
            if (fields == null || fields.isEmpty()) {
                return SimpleFuture.failed(ResponseCode.RES_EPARAM);
            }
            TeamImpl scratch = new TeamImpl("", team.getType(), "");
            for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                if (e.getKey() == null || !scratch.apply(e.getKey(), e.getValue())) {
                    return SimpleFuture.failed(ResponseCode.RES_EPARAM);
                }
            }
            for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                team.apply(e.getKey(), e.getValue());
            }
        }
        store.teamUpdateObservers.notify(Collections.<Team>singletonList(team));
        notifyTeam(teamId, me, new UpdateTeamAttachment(fields));
        return SimpleFuture.success(null);
    }

    // ---- queries

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        synchronized (store) {
            if (store.getAccount() == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            return SimpleFuture.success(queryTeamListBlock());
        }
    }

    @Override
    public List<Team> queryTeamListBlock() {
        List<Team> result = new ArrayList<>();
        synchronized (store) {
            String me = store.getAccount();
            for (TeamImpl team : store.teams.values()) {
                if (store.member(team.getId(), me) != null) {
                    result.add(team);
                }
            }
        }
        return result;
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        Team team = queryTeamBlock(teamId);
        return team == null ? SimpleFuture.<Team>failed(ResponseCode.RES_TEAM_ENOTEXIST)
                : SimpleFuture.success(team);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        synchronized (store) {
            return store.teams.get(teamId);
        }
    }

    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        return queryTeam(teamId);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        synchronized (store) {
            Map<String, TeamMemberImpl> map = store.members.get(teamId);
            if (map == null) {
                return SimpleFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
            }
            return SimpleFuture.<List<TeamMember>>success(new ArrayList<TeamMember>(map.values()));
        }
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        return store.member(teamId, account);
    }

    // ---- helpers

    /**
     * Checks that {@code me} is logged in and a member of {@code team} (a manager or the owner
     * when {@code needManager}). Caller holds the store lock.
     */
    private int check(TeamImpl team, String me, boolean needManager) {
        if (me == null) {
            return ResponseCode.RES_FORBIDDEN;
        }
        if (team == null) {
            return ResponseCode.RES_TEAM_ENOTEXIST;
        }
        TeamMemberImpl caller = store.member(team.getId(), me);
        if (caller == null) {
            return ResponseCode.RES_TEAM_EMEMBER_NOTEXIST;
        }
        if (needManager && caller.type == TeamMemberType.Normal) {
            return ResponseCode.RES_TEAM_ENACCESS;
        }
        return ResponseCode.RES_SUCCESS;
    }

    private static Set<String> distinct(Collection<String> accounts) {
        Set<String> set = new LinkedHashSet<>();
        if (accounts != null) {
            for (String a : accounts) {
                if (a != null && !a.isEmpty()) {
                    set.add(a);
                }
            }
        }
        return set;
    }

    /** Creates or replaces a team of the stand-in server (hook for other parties). */
    Team putTeam(String teamId, String name, String owner, Collection<String> members) {
        TeamImpl team;
        List<TeamMember> joined = new ArrayList<>();
        synchronized (store) {
            team = new TeamImpl(teamId, TeamTypeEnum.Advanced, owner);
            team.apply(TeamFieldEnum.Name, name);
            team.apply(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
            team.apply(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All);
            LinkedHashMap<String, TeamMemberImpl> map = new LinkedHashMap<>();
            long now = store.now();
            map.put(owner, new TeamMemberImpl(teamId, owner, TeamMemberType.Owner, null, now));
            for (String account : distinct(members)) {
                if (!map.containsKey(account)) {
                    map.put(account, new TeamMemberImpl(teamId, account, TeamMemberType.Normal,
                            owner, now));
                }
            }
            team.memberCount = map.size();
            store.teams.put(teamId, team);
            store.members.put(teamId, map);
            joined.addAll(map.values());
        }
        store.teamUpdateObservers.notify(Collections.<Team>singletonList(team));
        store.memberUpdateObservers.notify(joined);
        return team;
    }

    /**
     * Puts a notification message by {@code operator} into the team session, if the logged-in
     * account is a member of the team.
     */
    private void notifyTeam(String teamId, String operator, NotificationAttachment attachment) {
        MessageImpl m;
        synchronized (store) {
            String me = store.getAccount();
            if (me == null || store.member(teamId, me) == null) {
                return;
            }
            m = new MessageImpl(teamId, SessionTypeEnum.Team, MsgTypeEnum.notification);
            m.setFromAccount(operator);
            m.setFromNick(store.nickOf(operator));
            m.setTime(store.now());
            m.setDirect(me.equals(operator) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
            m.setStatus(MsgStatusEnum.success);
            m.setAttachment(attachment);
        }
        msg.deliver(m);
    }

    // ---- observers

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        store.teamUpdateObservers.register(observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        store.teamRemoveObservers.register(observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        store.memberUpdateObservers.register(observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        store.memberRemoveObservers.register(observer, register);
    }
}
