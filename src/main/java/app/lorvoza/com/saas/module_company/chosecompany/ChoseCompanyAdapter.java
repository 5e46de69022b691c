/*
 * Binds each company row to the item_chose_company layout and keeps the looked-up views in a
 * ViewHolder stored as the row's tag, so a recycled row skips the lookups. getView reads the
 * item's type and first flag, and for the joined group also the position, to decide whether the
 * group heading and the right-hand hint are shown and what they say. The adapter only reads the
 * list it was given and never changes it.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_company.R;

import java.util.List;

import unnamed.ImageLoaderUtil;

/**
 * Rows of the company chooser. The list holds the joined companies (type 0) followed by the
 * invitations (type 1), as ChoseCompanyFragment builds it. A heading opens each group: above the
 * first row for the joined companies, above the invitation flagged first for the invitations. A
 * joined company flagged first is the one entered last time and is marked as such; an invitation
 * shows a join hint.
 */
public class ChoseCompanyAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list itself is kept, so changes the fragment makes to it show once
     * notifyDataSetChanged is called.
     */
    private final List<CompanyListItem> list;

    public ChoseCompanyAdapter(Context context, List<CompanyListItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout params apply
            // without adding the row to the ListView twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chose_company, parent, false);
            holder = new ViewHolder();
            holder.heading = convertView.findViewById(R.id.tv_title);
            holder.avatar = convertView.findViewById(R.id.iv_icon);
            holder.name = convertView.findViewById(R.id.tv_company);
            holder.hint = convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        CompanyListItem item = list.get(position);
        // Any type other than 0 is drawn as an invitation.
        boolean joined = item.getType() == 0;
        // Every field is set for every row, because rows are recycled between the groups.
        if (joined && position == 0) {
            // Only position 0 gets the joined heading. If no company is joined, position 0 is an
            // invitation and the invitation branch decides.
            holder.heading.setVisibility(View.VISIBLE);
            holder.heading.setText("已加入的企业");
        } else if (!joined && item.isFirst()) {
            holder.heading.setVisibility(View.VISIBLE);
            holder.heading.setText("待加入的企业");
        } else {
            holder.heading.setVisibility(View.GONE);
        }
        holder.name.setText(item.getName());
        // The avatar URL and the default logo drawable are both handed to ImageLoaderUtil.
        ImageLoaderUtil.display(holder.avatar, item.getAvatar(), R.drawable.icon_default_logo);
        // Invitations always show the join text. Joined companies show a hint only when flagged
        // first.
        if (!joined) {
            holder.hint.setVisibility(View.VISIBLE);
            holder.hint.setText(context.getText(R.string.join));
        } else if (item.isFirst()) {
            holder.hint.setVisibility(View.VISIBLE);
            holder.hint.setText("上次进入");
        } else {
            holder.hint.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Plain holder of the four views that getView sets on every call.
     */
    private static class ViewHolder {
        TextView heading;
        ImageView avatar;
        TextView name;
        TextView hint;
    }
}
