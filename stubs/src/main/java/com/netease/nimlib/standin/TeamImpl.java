package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): a team of the stand-in
 * server; the store hands out this live object.
 */
final class TeamImpl implements Team {
    private static final long serialVersionUID = 1L;

    static final int DEFAULT_MEMBER_LIMIT = 200;

    private final String id;
    private final TeamTypeEnum type;
    private final String creator;
    private String name;
    private String icon;
    private VerifyTypeEnum verifyType = VerifyTypeEnum.Apply;
    private TeamInviteModeEnum inviteMode = TeamInviteModeEnum.Manager;
    private TeamBeInviteModeEnum beInviteMode = TeamBeInviteModeEnum.NeedAuth;
    private int memberLimit = DEFAULT_MEMBER_LIMIT;
    int memberCount;

    TeamImpl(String id, TeamTypeEnum type, String creator) {
        this.id = id;
        this.type = type == null ? TeamTypeEnum.Advanced : type;
        this.creator = creator;
        if (this.type == TeamTypeEnum.Normal) {
            // Discussion teams let every member invite, without acceptance.
            inviteMode = TeamInviteModeEnum.All;
            beInviteMode = TeamBeInviteModeEnum.NoAuth;
        }
    }

    /** Applies one property; a value of the wrong type is refused with false. */
    boolean apply(TeamFieldEnum field, Object value) {
        switch (field) {
            case Name:
                name = value == null ? null : value.toString();
                return true;
            case ICON:
                icon = value == null ? null : value.toString();
                return true;
            case Introduce:
            case Announcement:
            case Extension:
                // not kept: nothing reads them
                return true;
            case VerifyType:
                if (!(value instanceof VerifyTypeEnum)) {
                    return false;
                }
                verifyType = (VerifyTypeEnum) value;
                return true;
            case BeInviteMode:
                if (!(value instanceof TeamBeInviteModeEnum)) {
                    return false;
                }
                beInviteMode = (TeamBeInviteModeEnum) value;
                return true;
            case InviteMode:
                if (!(value instanceof TeamInviteModeEnum)) {
                    return false;
                }
                inviteMode = (TeamInviteModeEnum) value;
                return true;
            case MaxMemberCount:
                if (!(value instanceof Integer)) {
                    return false;
                }
                memberLimit = (Integer) value;
                return true;
            case AllMute:
                // A Boolean is only checked and then dropped, so the team is never muted. With the
                // real SDK, this field mutes the whole team.
                return value instanceof Boolean;
            default:
                return false;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public VerifyTypeEnum getVerifyType() {
        return verifyType;
    }

    @Override
    public TeamInviteModeEnum getTeamInviteMode() {
        return inviteMode;
    }

    @Override
    public TeamBeInviteModeEnum getTeamBeInviteMode() {
        return beInviteMode;
    }

    @Override
    public String toString() {
        return "Team{" + id + ", " + name + ", members=" + memberCount + "}";
    }
}
