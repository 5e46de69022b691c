/*
 * List adapter that shows one title per MiddleMenuBean, with recycled rows reusing a ViewHolder
 * cached in the view's tag. setMenuItems swaps in a copy of the given list and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.entity.MiddleMenuBean;

import java.util.ArrayList;
import java.util.List;

public class MiddleMenuAdapter extends BaseAdapter {
    private Context context;
    private List<MiddleMenuBean> menuItems = new ArrayList<>();


    public MiddleMenuAdapter(Context context) {
        this.context = context;
    }

    public void setMenuItems(List<MiddleMenuBean> datas) {
        // Because of the copy, later changes to the caller's list reach the adapter only after
        // another setMenuItems call; a null argument throws from addAll.
        List<MiddleMenuBean> mMenuItems = new ArrayList<>();
        mMenuItems.addAll(datas);
        this.menuItems = mMenuItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (menuItems != null && menuItems.size() > 0) {
            return menuItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (menuItems != null && menuItems.size() > position) {
            return menuItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the root's XML layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.middle_menu_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (menuItems != null && menuItems.size() > position) {
            // Concatenating an empty string always yields a String, and a null title appears as
            // the text null.
            holder.title.setText(menuItems.get(position).getTitle() + "");
        }
        return convertView;
    }

    class ViewHolder {
        private TextView title;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.textview);
        }
    }
}
