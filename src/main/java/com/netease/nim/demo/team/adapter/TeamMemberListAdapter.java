/*
 * Shows team members in a RecyclerView. updateData hands over the list and rebinds every row.
 * onCreateViewHolder inflates each row view with this adapter as its click listener, and
 * onBindViewHolder fills the row from the member at that position. A click passes the member
 * stored in the clicked row view's tag to the registered ItemClickListener.
 */
package com.netease.nim.demo.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.team.viewholder.TeamMemberListHolder;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamMemberListAdapter extends RecyclerView.Adapter<TeamMemberListHolder> implements View.OnClickListener {

    private List<TeamMember> members;
    private Context context;
    private ItemClickListener listener;

    public TeamMemberListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list reference itself is kept, not a copy, so later changes to it show up only after
     * another notify call.
     */
    public void updateData(List<TeamMember> data) {
        members = data;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TeamMemberListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no context there is nothing to inflate from, so no holder is created.
        if (context == null) {
            return null;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.nim_team_member_list_item, parent, false);
        v.setOnClickListener(this);
        return new TeamMemberListHolder(v);
    }

    @Override
    public void onBindViewHolder(TeamMemberListHolder h, int position) {
        // A position past the end of the list leaves the holder as it was instead of throwing.
        if (members != null && members.size() > position) {
            TeamMember msg = members.get(position);
            h.refresh(msg);
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onClick(View v) {
        // The member comes from the view's tag, not from the position. An untagged row gives null,
        // and a tag of another type throws ClassCastException.
        TeamMember data = (TeamMember) v.getTag();
        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    public interface ItemClickListener {
        void onItemClick(TeamMember member);
    }
}
