package com.netease.nim.demo.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.contact.core.item.MsgItem;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nim.demo.utils.CustomMessageAlert;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

import unnamed.TimeFormatter;

/**
 * Rows of a chat history search: per session its avatar, its name, and either the matching
 * message (with its time) or the number of matching messages.
 */
public class MessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<MsgItem> items;

    public MessageAdapter(Context context, List<MsgItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nim_recent_contact_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgItem item = items.get(position);
        MsgIndexRecord record = item.getRecord();
        if (item.getContact().isTeam()) {
            holder.avatar.loadTeamIconByTeam(
                    com.netease.nim.demo.cache.TeamDataCache.getInstance().getTeamById(item.getContact().getContactId()));
        } else {
            holder.avatar.loadBuddyAvatar(item.getContact().getContactId());
        }
        holder.name.setText(item.getContact().getDisplayName());
        if (record.getCount() > 1) {
            holder.content.setText(record.getCount() + "条相关聊天记录");
            holder.time.setText("");
        } else {
            String text = CustomMessageAlert.getTransMessageAlert(record.getMessage());
            holder.content.setText(TextUtils.isEmpty(text) ? record.getText() : text);
            holder.time.setText(TimeFormatter.formatTime(record.getTime() / 1000));
        }
        return convertView;
    }

    private static final class ViewHolder {
        HeadImageView avatar;
        TextView name;
        TextView content;
        TextView time;

        /** The row is a recent-chat row (nim_recent_contact_item) without the unread badge. */
        ViewHolder(View row) {
            avatar = row.findViewById(R.id.recent_avatar);
            name = row.findViewById(R.id.recent_name);
            content = row.findViewById(R.id.recent_content);
            time = row.findViewById(R.id.recent_time);
            row.findViewById(R.id.recent_unread).setVisibility(View.GONE);
            row.setTag(this);
        }
    }
}
