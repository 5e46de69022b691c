/*
 * Placeholder TeamMember that carries only a display name; every interface method returns a fixed
 * value, whether the literal account string, null, false or zero, so instances differ only through
 * getName.
 */
package com.netease.uikit.session.bean;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Map;

public class TeamMemberEx implements TeamMember {

    String name;

    public TeamMemberEx() {
    }

    public TeamMemberEx(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The account is a constant literal that does not depend on name, so every instance reports
     * the same account.
     */
    @Override
    public String getAccount() {
        return "所有人";
    }

    @Override
    public String getTeamNick() {
        return null;
    }

    @Override
    public String getTid() {
        return null;
    }

    @Override
    public TeamMemberType getType() {
        return null;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }

    @Override
    public boolean isInTeam() {
        return false;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public String getInvitorAccid() {
        return null;
    }

    @Override
    public long getJoinTime() {
        return 0;
    }
}
