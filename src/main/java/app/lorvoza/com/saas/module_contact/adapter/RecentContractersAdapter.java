/*
 * Binds recent chats, with people and teams, into rows that have an avatar, a name and a selection
 * checkbox. Rows of type TransmitShareData.P2P load a buddy avatar, or the my-computer icon and
 * label when the accid is the logged-in account. All other rows load a team icon from
 * TeamDataCache. The checkbox reflects the shared enabled and selected maps, which are read once
 * when the adapter is created.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentContractersAdapter extends BaseAdapter {
    private List<ContractsItem> recentContracters = new ArrayList<>();
    private Context mContext;
    /**
     * Captured at construction, so if TransmitShareData later returns different map objects, this
     * adapter keeps the ones it first received.
     */
    private Map<String, ContractsItem> mEnabled = TransmitShareData.getMapEnabled();
    private Map<String, ContractsItem> mSelected = TransmitShareData.getMapSelected();

    public RecentContractersAdapter(Context context, List<ContractsItem> contracts) {
        this.mContext = context;
        // A null list leaves the empty default in place, so getCount returns 0 instead of
        // throwing.
        if (contracts != null) {
            this.recentContracters = contracts;
        }

    }

    @Override
    public int getCount() {
        return recentContracters.size();
    }

    @Override
    public Object getItem(int position) {
        return recentContracters.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recent_contracters, null, false);
            holder.imageView = convertView.findViewById(R.id.iv_icon);
            holder.textView = convertView.findViewById(R.id.tv_name);
            holder.checkBox = convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is set first so the my-computer branch can overwrite it. Because every bind
        // sets the name again, a recycled view does not keep that label.
        holder.textView.setText(recentContracters.get(position).getName_cn());
        if (recentContracters.get(position).getObj_type() == TransmitShareData.P2P) {
            if (recentContracters.get(position).getAccid().equals(NimUIKit.getAccount())) {
                holder.imageView.loadBuddyMyComputerAvatar();
                holder.textView.setText(R.string.my_computer);
            } else {
                holder.imageView.loadBuddyAvatar(recentContracters.get(position).getAccid());
            }


        } else {
            Team team = TeamDataCache.getInstance().getTeamById(recentContracters.get(position).getAccid());
            holder.imageView.loadTeamIconByTeam(team);
        }

        // In states 4 and 5 the checkbox is hidden. Otherwise both enabled and checked are set on
        // every bind, so recycled views show this row's state.
        if (TransmitShareData.getState() != 5 && TransmitShareData.getState() != 4) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Accids in the enabled map get a disabled checkbox; membership in the selected map
            // only decides whether it is checked.
            if (mEnabled != null && mEnabled.containsKey(recentContracters.get(position).getAccid())) {
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
            }

            if (mSelected != null && mSelected.containsKey(recentContracters.get(position).getAccid())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }


    class ViewHolder {
        HeadImageView imageView;
        TextView textView;
        CheckBox checkBox;
    }
}
