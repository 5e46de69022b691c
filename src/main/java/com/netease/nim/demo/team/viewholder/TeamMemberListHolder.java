package com.netease.nim.demo.team.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        Context context = itemView.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int p = dp(context, 12);
        row.setPadding(p, p / 2, p, p / 2);
        avatar = new HeadImageView(context);
        row.addView(avatar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
        name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTextColor(Color.BLACK);
        name.setPadding(p, 0, p, 0);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        role = new TextView(context);
        role.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        role.setTextColor(Color.GRAY);
        row.addView(role);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).removeAllViews();
            ((ViewGroup) itemView).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /** Shows {@code member} and tags the row with it. */
    public void refresh(TeamMember member) {
        itemView.setTag(member);
        avatar.loadBuddyAvatar(member.getAccount());
        name.setText(TeamDataCache.getInstance().getTeamMemberDisplayNameYou(member.getTid(), member.getAccount()));
        if (member.getType() == TeamMemberType.Owner) {
            role.setText("群主");
        } else if (member.getType() == TeamMemberType.Manager) {
            role.setText("管理员");
        } else {
            role.setText("");
        }
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
