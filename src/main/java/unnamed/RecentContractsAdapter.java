/*
 * Feeds recent contacts to a list or grid widget, one cell per ContractsItem. Inflated cells are
 * reused through a ViewHolder kept in the view tag. The last position is always drawn as a fixed
 * "更多" entry with a more icon, so the item stored there is never shown. Other cells show either
 * the my-computer entry or the contact's name and avatar.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_lightapp.R;

import java.util.ArrayList;
import java.util.List;

public class RecentContractsAdapter extends BaseAdapter {
    private Context context;

    private List<ContractsItem> contracts = new ArrayList<>();

    public RecentContractsAdapter(Context context) {
        this.context = context;
    }

    public void setContracts(List<ContractsItem> contracts) {
        // Keeps the caller's list itself rather than a copy, then asks the widget to redraw.
        this.contracts = contracts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contracts.size();
    }

    @Override
    public Object getItem(int position) {
        return contracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when setContracts replaces
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout params on the root of
            // share_recent_contracts_layout are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.share_recent_contracts_layout, null, false);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the last cell is always the "more" entry
        if (position == contracts.size() - 1) {
            holder.name.setText("更多");
            holder.icon.setImageResource(R.drawable.more_for_share);
        } else if (contracts.size() > 0) {
            // When the accid is the current user's own computer account, the cell gets a local
            // string and a bundled image instead of the contact data.
            if (contracts.get(position).getAccid().equals(LightAppChatHelper.getMyComputerAccid())) {
                holder.name.setText(context.getText(R.string.my_computer));
                ImageLoaderUtil.displayResource(R.drawable.iv_im_my_computer, holder.icon);
            } else {
                holder.name.setText(contracts.get(position).getName_cn());
                int defaultIcon;
                // obj_type 1 uses the group avatar as the loading and fallback image; every other
                // value uses the default icon.
                if (contracts.get(position).getObj_type() == 1) {
                    defaultIcon = R.drawable.nim_avatar_group;
                } else {
                    defaultIcon = R.drawable.default_icon;
                }
                ImageLoaderUtil.display(holder.icon, contracts.get(position).getAvatar(), defaultIcon);
            }
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView icon;
        TextView name;
    }
}
