/*
 * Feeds a list of MoreMenuOperataBean items to an AdapterView, one cell per item showing its
 * operation name and icon resource in the share_platforms_layout layout. setItems swaps the list
 * and tells the view to redraw. getView recycles cells through a ViewHolder kept in each view's
 * tag.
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
import app.lorvoza.com.saas.module_lightapp.moreMenu.MoreMenuOperataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单Adapter
 */
public class MoreMenuAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before setItems. setItems keeps the caller's list object
     * rather than a copy, and passing null makes getCount throw NullPointerException.
     */
    private List<MoreMenuOperataBean> menuItems = new ArrayList<>();
    private Context context;

    public MoreMenuAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setItems(List<MoreMenuOperataBean> items) {
        this.menuItems = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A cell is inflated only when no recycled view is given; its two child views are looked
        // up once and cached in the holder stored as the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.share_platforms_layout, null, false);
            viewHolder.iconView = view.findViewById(R.id.iv_icon);
            viewHolder.nameView = view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.nameView.setText(menuItems.get(i).getOperateName());
        viewHolder.iconView.setImageResource(menuItems.get(i).getOperateIconResId());

        return view;
    }


    class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
