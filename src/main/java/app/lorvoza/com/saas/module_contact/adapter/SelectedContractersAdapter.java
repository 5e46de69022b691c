/*
 * Shows the avatars of selected contacts or teams. It reads the selection directly from the shared
 * TransmitShareData store and keeps no list of its own. addItem and removeItem change that store
 * and then call notifyDataSetChanged so the view redraws. getCount, getItem and getView query the
 * store on every call. A row loads a person's avatar by accid when the item type equals
 * TransmitShareData.P2P, and otherwise loads a team icon from a team found through TeamDataCache.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.Team;

public class SelectedContractersAdapter extends BaseAdapter {

    private Context mContext;

    public SelectedContractersAdapter(Context context) {
        mContext = context;
    }

    /**
     * 删除数据
     */
    public void removeItem(ContractsItem contractsItem) {
        TransmitShareData.removeSelected(contractsItem);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public boolean addItem(ContractsItem contractsItem) {
        // Returns addSelected's result unchanged. The view is refreshed whether or not the item
        // was added.
        boolean res = TransmitShareData.addSelected(contractsItem);
        notifyDataSetChanged();
        return res;
    }

    @Override
    public int getCount() {
        // The size is read from the shared selection on each call, so it stays in step with
        // addItem and removeItem.
        return TransmitShareData.getSelected().size();
    }

    @Override
    public Object getItem(int position) {
        return TransmitShareData.getSelected().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selected_contracters, null, false);
            viewHolder.circleImageView = (HeadImageView) convertView.findViewById(R.id.imageView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Any type other than P2P is handled as a team. The head view is reused across rows, so
        // every bind must load one of the two images.
        if (TransmitShareData.getSelected().get(position).getObj_type() == TransmitShareData.P2P) {
            viewHolder.circleImageView.loadBuddyAvatar(TransmitShareData.getSelected().get(position).getAccid());
        } else {
            // The item's accid is used as the team id for the cache lookup.
            Team team = TeamDataCache.getInstance().getTeamById(TransmitShareData.getSelected().get(position).getAccid());
            viewHolder.circleImageView.loadTeamIconByTeam(team);
        }

        return convertView;
    }

    class ViewHolder2 {
        HeadImageView circleImageView;
    }
}
