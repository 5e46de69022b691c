/*
 * Feeds an expandable list of workbench groups. Each header shows the group name and an arrow, and
 * each group has one child row holding a FullGridView of all its members. The child row builds a
 * fresh MemberAdapter on every bind. Grid clicks go to the optional OnMemberClickListener: members
 * of the offline-install group go to onOfflineMemberClick, and all others go to onMemberClick.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.FullGridView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.entity.WorkBenchBean;
import app.lorvoza.com.saas.module_lightapp.entity.WorkBenchMemberItem;

import java.util.ArrayList;
import java.util.List;

public class WorkBenchAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Must not be null, since getGroupCount calls size on it directly; the constructor and
     * setGroups store the caller's list without copying.
     */
    private List<WorkBenchBean.ResultBean.WorkBenchGroupItem> groups = new ArrayList<>();

    private OnMemberClickListener listener;

    /**
     * 设置成员点击回调
     */
    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public WorkBenchAdapter(Context context, List<WorkBenchBean.ResultBean.WorkBenchGroupItem> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroups(List<WorkBenchBean.ResultBean.WorkBenchGroupItem> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //每组只有一个子项，用网格展示全部成员
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public WorkBenchBean.ResultBean.WorkBenchGroupItem getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getMemberItem(groupPosition, childPosition);
    }

    /**
     * Because each group reports one child, list-driven calls pass childPosition 0, which returns
     * the group's first member.
     */
    public WorkBenchMemberItem getMemberItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getGroup_id();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child shares id 0; with one child per group, no two children in a group share it.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_expandable_work_bench_group, parent, false);
            holder.titleLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_group_title);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_group_name);
            holder.arrowView = (ImageView) convertView
                    .findViewById(R.id.iv_group_arrow);
            holder.lineView = convertView
                    .findViewById(R.id.v_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Both follow expansion: an expanded group shows the up arrow and hides the header's
        // bottom line, and a collapsed one does the reverse.
        holder.arrowView.setImageResource(isExpanded ? R.drawable.iv_arrow_up : R.drawable.iv_arrow_down);
        holder.lineView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.nameView.setText(getGroupItem(groupPosition).getGroup_name());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_expandable_work_bench_child, parent, false);
            holder.gridView = (FullGridView) convertView
                    .findViewById(R.id.gv_work_bench_member);
            holder.bottomLine = convertView
                    .findViewById(R.id.v_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.gridView.setVisibility(View.VISIBLE);

        // A new adapter on each bind points the grid at this group's members, even when the row
        // view comes from another group.
        MemberAdapter memberAdapter = new MemberAdapter(context, getGroupItem(groupPosition).getMembers());
        holder.gridView.setAdapter(memberAdapter);

        // Replaced on every bind, so a recycled row reports clicks for the group it now shows;
        // groupPosition is final so the listener can capture it.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // All three must hold for the offline path: the group is the last one, its id
                // equals this fixed value, and its name equals the install_offline_lightapp
                // string. A last group with that name and any other id still goes to
                // onMemberClick.
                if (groupPosition == getGroupCount() - 1 && getGroupItem(groupPosition).getGroup_id() == -19881128
                        && context.getResources().getString(R.string.install_offline_lightapp).equals(getGroupItem(groupPosition).getGroup_name())) {
                    //说明是离线应用列表
                    if (listener != null) {
                        // The grid's click index is used as the member index, matching
                        // MemberAdapter's position-to-member mapping.
                        listener.onOfflineMemberClick(groups.get(groupPosition).getMembers().get(i));
                    }
                } else {
                    if (listener != null) {
                        listener.onMemberClick(groups.get(groupPosition).getMembers().get(i));
                    }
                }
            }
        });

        // Only the last group's child hides its divider; the else branch restores it on recycled
        // rows.
        if (groupPosition == getGroupCount() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows aren't selectable; member taps come through the grid's own item click
        // listener.
        return false;
    }

    class GroupViewHolder {
        RelativeLayout titleLayout;
        TextView nameView;
        ImageView arrowView;
        View lineView;
    }


    class ChildViewHolder {
        FullGridView gridView;
        View bottomLine;
    }


    public interface OnMemberClickListener {
        /**
         * 成员点击回调
         */
        void onMemberClick(WorkBenchMemberItem member);

        /**
         * 离线应用点击回调
         */
        void onOfflineMemberClick(WorkBenchMemberItem member);
    }

}
