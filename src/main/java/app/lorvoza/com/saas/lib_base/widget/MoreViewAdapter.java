/*
 * Adapts a list of MoreViewItem to two-line rows from the platform simple_list_item_2 layout,
 * reusing views through a tagged ViewHolder. A null list becomes empty, so getCount is always
 * safe.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the extra entries of a personal-page row ({@link MoreViewBean.MoreViewItem}): the title
 * on the first line and the value under it. Taps are handled by the list's item click listener.
 */
public class MoreViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<MoreViewBean.MoreViewItem> items;

    /**
     * @param items shown in order; a null list shows nothing
     */
    public MoreViewAdapter(Context context, List<MoreViewBean.MoreViewItem> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<MoreViewBean.MoreViewItem>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MoreViewBean.MoreViewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in; otherwise its holder is
        // read back from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(android.R.id.text1);
            holder.info = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MoreViewBean.MoreViewItem item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.info.setText(item.getInfo());
        // Entries with null or empty info hide the second line so the title stands alone; the
        // visibility is set every time because a recycled row may carry an earlier value.
        holder.info.setVisibility(item.getInfo() == null || item.getInfo().isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView info;
    }
}
