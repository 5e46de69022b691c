/*
 * Shows a chat's picture, video and file messages in a grid, built from a flat list of MediaItems.
 * Header items carry a day and the other items carry a message. Each item's isDate flag picks its
 * view type. Date holders get only a formatted date, while media holders get a thumbnail, a play
 * mark or a file name, plus a click handler that routes by message type. Callers swap the list
 * with onDataChange and must call notifyDataSetChanged themselves. isDateType is public so code
 * outside the adapter can tell headers from cells by position.
 */
package com.netease.nim.demo.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.bumptech.glide.Glide;
import com.netease.nim.demo.activity.WatchVideoActivity;
import com.netease.nim.demo.session.activity.WatchMessagePictureActivity;
import com.netease.nim.demo.session.viewholder.MsgViewHolderFile;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

import unnamed.DateUtil;

/**
 * The files of a chat in a grid: a date header (a whole row) above each day's items, then one
 * cell per picture, video (marked ▶) or file (its name); a tap opens it.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    private static final int TYPE_DATE = 0;
    private static final int TYPE_MEDIA = 1;

    private final Context context;
    /**
     * Not final because onDataChange replaces it; a null list is counted as zero items.
     */
    private List<MediaItem> items;

    public MediaAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Shows a new list of items (call notifyDataSetChanged after). */
    public void onDataChange(List<MediaItem> items) {
        // The caller's list is held, not copied, so later edits to it appear after the next
        // notify.
        this.items = items;
    }

    /** Whether the item at {@code position} is a date header. */
    public boolean isDateType(int position) {
        return items.get(position).isDate();
    }

    @Override
    public int getItemViewType(int position) {
        return isDateType(position) ? TYPE_DATE : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATE) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.nim_media_item_date, parent, false));
        }
        View cell = LayoutInflater.from(context).inflate(R.layout.nim_media_item, parent, false);
        // Makes the cell a quarter of the grid's width tall; for example, a 1080 px wide parent
        // gives 270 px cells. Before the first layout the width is 0, so the layout's own height
        // is kept.
        if (parent.getWidth() > 0) {
            cell.getLayoutParams().height = parent.getWidth() / 4;
        }
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MediaItem item = items.get(position);
        if (item.isDate()) {
            holder.date.setText(DateUtil.formatTimestamp("yyyy年MM月dd日", item.getTime()));
            return;
        }
        final IMMessage message = item.getMessage();
        // Holders are recycled, so the label and picture from a previously bound message are
        // cleared before this one is bound.
        holder.label.setText("");
        holder.image.setImageDrawable(null);
        if (message.getMsgType() == MsgTypeEnum.file) {
            holder.label.setText(((FileAttachment) message.getAttachment()).getDisplayName());
        } else {
            String source = thumbnail(message);
            if (source != null) {
                // A source starting with "http" is loaded as a URL; any other source is loaded as
                // a local file.
                Glide.with(context).load(source.startsWith("http") ? source : new File(source)).into(holder.image);
            }
            if (message.getMsgType() == MsgTypeEnum.video) {
                holder.label.setText("▶");
                holder.label.setTextColor(Color.WHITE);
            }
        }
        // The listener is replaced on every bind, so a click always opens the message bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(message);
            }
        });
    }

    private void open(IMMessage message) {
        // Images and videos go to their viewer screens. Every other type is handled as a plain
        // file attachment.
        if (message.getMsgType() == MsgTypeEnum.image) {
            WatchMessagePictureActivity.start(context, message);
        } else if (message.getMsgType() == MsgTypeEnum.video) {
            WatchVideoActivity.start(context, message);
        } else {
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            // Uses the same local-file test as MsgViewHolderFile. A missing file only starts a
            // download, with no toast here, and a later tap opens it.
            if (TextUtils.isEmpty(attachment.getPath()) || !new File(attachment.getPath()).isFile()) {
                NIMClient.getService(MsgService.class).downloadAttachment(message, false);
            } else {
                MsgViewHolderFile.open(context, attachment);
            }
        }
    }

    /** A local picture of the message, else its url, else null. */
    private static String thumbnail(IMMessage message) {
        // Image and video attachments are read through the FileAttachment type, because getPath
        // and getUrl below come from it.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String thumb = null;
        if (attachment instanceof ImageAttachment) {
            thumb = ((ImageAttachment) attachment).getThumbPath();
            // An image without a usable thumbnail falls back to its full local path, which the
            // common check below then tests.
            if (TextUtils.isEmpty(thumb) || !new File(thumb).isFile()) {
                thumb = attachment.getPath();
            }
        } else if (attachment instanceof VideoAttachment) {
            thumb = ((VideoAttachment) attachment).getThumbPath();
        }
        // For example, an image that has neither a thumbnail nor a downloaded original falls
        // through to its URL; if the URL is empty too, the result is null and the cell stays
        // blank.
        if (!TextUtils.isEmpty(thumb) && new File(thumb).isFile()) {
            return thumb;
        }
        return TextUtils.isEmpty(attachment.getUrl()) ? null : attachment.getUrl();
    }

    /**
     * A cell of the grid: a date header, or one file message.
     */
    public static class MediaItem {

        private final IMMessage message;
        private final boolean isDate;
        /**
         * Not final: a header may be moved to its day through setTime, while an item starts with
         * its message's time.
         */
        private long time;

        public MediaItem(IMMessage message, boolean isDate) {
            this.message = message;
            this.isDate = isDate;
            // The message is read here, so a header item must also be built from a real message.
            this.time = message.getTime();
        }

        public IMMessage getMessage() {
            return message;
        }

        public boolean isDate() {
            return isDate;
        }

        public long getTime() {
            return time;
        }

        /** The day a header stands for (any time of that day). */
        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Looks up fields by id in whichever layout was inflated. A date holder uses only date, and a
     * media holder uses only image and label.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final TextView date;
        final ImageView image;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.media_item_date);
            image = itemView.findViewById(R.id.media_item_image);
            label = itemView.findViewById(R.id.media_item_label);
        }
    }
}
