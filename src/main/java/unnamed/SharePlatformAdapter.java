/*
 * Supplies share targets to a list or grid widget. Each PlatformBean becomes a cell showing its
 * name and icon resource. Inflated cells are reused through a ViewHolder kept in the view tag.
 * setPlatforms swaps in a whole new list and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.moreMenu.PlatformBean;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformAdapter extends BaseAdapter {
    private Context context;

    private List<PlatformBean> platforms = new ArrayList<>();

    public SharePlatformAdapter(Context context) {
        this.context = context;
    }

    public void setPlatforms(List<PlatformBean> platforms) {
        // Replaces rather than merges: the caller's list is kept by reference.
        this.platforms = platforms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout params on the root of share_platforms_layout
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.share_platforms_layout, null, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (platforms != null && platforms.size() > 0) {
            // Any exception while binding is only printed, so a reused cell can keep the name or
            // icon of the position it last showed.
            try {
                holder.name.setText(platforms.get(position).getPlatformName());
                holder.icon.setImageResource(platforms.get(position).getIconResource());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
