/*
 * Names a chat partner from the IM caches on each getDisplayName call rather than storing a name;
 * whether the partner is a team is fixed at construction from the session type.
 */
package com.netease.nim.demo.contact.core.model;

import android.text.TextUtils;

import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * A chat partner named from the IM caches: a user by its profile name, a team by its name
 * (or id when it has none).
 */
public class SessionContact implements IContact {

    private final String contactId;
    private final boolean team;

    public SessionContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        // Every session type other than Team, including P2P, is treated as a user.
        this.team = sessionType == SessionTypeEnum.Team;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getDisplayName() {
        if (team) {
            Team t = TeamDataCache.getInstance().getTeamById(contactId);
            // A team missing from the cache, or one with an empty name, falls back to the raw team
            // id.
            return t != null && !TextUtils.isEmpty(t.getName()) ? t.getName() : contactId;
        }
        return NimUserInfoCache.getInstance().getUserName(contactId);
    }

    @Override
    public boolean isTeam() {
        return team;
    }
}
