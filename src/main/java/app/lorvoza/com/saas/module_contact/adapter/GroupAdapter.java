/*
 * Lists teams: each row shows the team icon and the name_cn of a ContractsItem, and the item's
 * accid is used as the team id. The team is read from TeamDataCache on every bind. The view and
 * its holder are reused through the view tag.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    Context context;
    List<ContractsItem> data;

    public GroupAdapter(Context context, List<ContractsItem> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws the list.
     */
    public void setData(List<ContractsItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder = null;
        if (convertView == null) {
            holder = new ViewHolder1();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null, false);
            holder.ivIcon = (HeadImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }
        // accid serves as the team id here. The team is looked up on each bind, so icon changes
        // held in the cache show on the next redraw.
        Team team = TeamDataCache.getInstance().getTeamById(data.get(position).getAccid());
        holder.ivIcon.loadTeamIconByTeam(team);
        holder.tvTitle.setText(data.get(position).getName_cn());
        return convertView;
    }

    class ViewHolder1 {
        HeadImageView ivIcon;
        TextView tvTitle;

    }
}
