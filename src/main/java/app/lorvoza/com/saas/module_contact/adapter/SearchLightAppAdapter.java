/*
 * Backs a list view of light app search results, where each row shows a member's name and avatar.
 * The adapter keeps the caller's list by reference and does not copy it. As a result, changes the
 * caller makes to that list appear once notifyDataSetChanged is called. getView reuses rows
 * through a ViewHolder stored in each view's tag, so child views are looked up by id only when a
 * row is first inflated.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.entity.SearchLightAppBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderUtil;

/**
 * 搜索轻应用，adapter
 *
 */

public class SearchLightAppAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The constructor replaces this list with the caller's list. That list must not be null,
     * because getCount calls size on it.
     */
    private List<SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean> membersBeans = new ArrayList<>();

    public SearchLightAppAdapter(Context context, List<SearchLightAppBean.ResultBean.WorkbenchBean.MembersBean> membersBeans) {
        this.membersBeans = membersBeans;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return membersBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return membersBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // child views are cached in a ViewHolder set as its tag. Recycled rows take the else
        // branch and reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.module_contacts_item_search_lightapp, null, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_lightapp_name);
            viewHolder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_lightapp_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both name and icon are set on every call, because a recycled row still shows the
        // previous item's values.
        viewHolder.tvName.setText(membersBeans.get(position).getName());
        ImageLoaderUtil.display(viewHolder.ivIcon, membersBeans.get(position).getAvatar(), R.drawable.excel_default);
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        CircleImageView ivIcon;
    }

}
