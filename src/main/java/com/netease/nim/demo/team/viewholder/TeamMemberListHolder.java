/*
 * Binds one team member into a list row: the avatar comes from the member's account, the name from
 * the team data cache for the member's team, and the role label from the member type. Rows are
 * recycled, so each refresh overwrites all three views and the row's tag.
 */
package com.netease.nim.demo.team.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * A row of a team's member list: avatar, name in the team and role (owner, manager). The row
 * view's tag is the member shown, which the list's click listener reads.
 */
public class TeamMemberListHolder extends RecyclerView.ViewHolder {

    private final HeadImageView avatar;
    private final TextView name;
    private final TextView role;

    public TeamMemberListHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.team_member_avatar);
        name = itemView.findViewById(R.id.team_member_name);
        role = itemView.findViewById(R.id.team_member_role);
    }

    /** Shows {@code member} and tags the row with it. */
    public void refresh(TeamMember member) {
        // Set first, so the list's click listener always finds the member now shown, not one the
        // recycled row held before.
        itemView.setTag(member);
        avatar.loadBuddyAvatar(member.getAccount());
        name.setText(TeamDataCache.getInstance().getTeamMemberDisplayNameYou(member.getTid(), member.getAccount()));
        if (member.getType() == TeamMemberType.Owner) {
            role.setText("群主");
        } else if (member.getType() == TeamMemberType.Manager) {
            role.setText("管理员");
        } else {
            // Ordinary members get an empty label; without it a recycled row would keep a previous
            // member's owner or manager label.
            role.setText("");
        }
    }
}
