/*
 * Shows a cloud-disk file attachment inside a chat message row. The base class inflates the layout
 * from getContentResId, inflateContentView caches the three views, and bindContentView fills the
 * title and size from the message's attachment. A click runs the base handling, then inspects the
 * attachment's link.
 */
package com.netease.nim.demo.session.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.uikit.session.extention.CloudDiskFileAttachment;

/**
 * 云端文件附件
 */

public class CloudDiskFileViewHolder extends MsgViewHolderBase {

    private ImageView icon;
    private TextView title;
    private TextView size;

    public CloudDiskFileViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_cloud_disk_file;
    }

    @Override
    protected void inflateContentView() {
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        size = (TextView) findViewById(R.id.size);
    }

    @Override
    protected void bindContentView() {
        // The cast assumes this holder is bound only to messages whose attachment is a
        // CloudDiskFileAttachment; any other type throws ClassCastException.
        final CloudDiskFileAttachment attachment = (CloudDiskFileAttachment) message.getAttachment();
        title.setText(attachment.getFiletitle());
        size.setText(attachment.getFilesize());
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        CloudDiskFileAttachment attachment = (CloudDiskFileAttachment) message.getAttachment();

        if (!TextUtils.isEmpty(attachment.getShortLink())) {
            String url = attachment.getShortLink();
            // Only links whose scheme is http or https go further; scheme-less links do nothing.
            if ("http".equals(Uri.parse(url).getScheme())
                    || "https".equals(Uri.parse(url).getScheme())) {

                if (Uri.parse(url) != null && !TextUtils.isEmpty(Uri.parse(url).getQuery())
                        && Uri.parse(url).getQuery().contains("is_short_link")) {

                    if ("1".equals(url.split("=")[1])) {//短链
                    } else {

                    }
                } else {
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                }

            }
        }
    }
}
