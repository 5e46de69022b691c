package com.netease.nim.demo.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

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
            holder = new ViewHolder();
            convertView = holder.build(context);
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

        View build(Context context) {
            int padding = dp(context, 12);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);

            avatar = new HeadImageView(context);
            int size = dp(context, 40);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.BLACK);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            content = new TextView(context);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            content.setTextColor(Color.GRAY);
            content.setSingleLine(true);
            content.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            texts.addView(content);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.GRAY);
            row.addView(time);

            row.setTag(this);
            return row;
        }
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
