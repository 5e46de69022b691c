/*
 * A minimal TeamMember that holds only an account and a team nickname, and is Serializable. Every
 * other interface method returns a fixed default instead of real team data.
 */
package com.netease.nim.demo.team.bean;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.Map;

public class TeamMemberBean implements TeamMember, Serializable {

    String account;
    String teamNick;

    public TeamMemberBean(String account, String teamNick) {
        this.account = account;
        this.teamNick = teamNick;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    @Override
    public String getAccount() {
        return account;
    }

    /**
     * Tid, invitor, type and extension always return null, so callers must handle null for each.
     */
    @Override
    public String getTid() {
        return null;
    }

    @Override
    public String getInvitorAccid() {
        return null;
    }

    @Override
    public TeamMemberType getType() {
        return null;
    }

    /**
     * A join time of 0 and isInTeam returning false are constants. Code that filters out members
     * not in the team would drop every instance.
     */
    @Override
    public long getJoinTime() {
        return 0;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public boolean isInTeam() {
        return false;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }
}
