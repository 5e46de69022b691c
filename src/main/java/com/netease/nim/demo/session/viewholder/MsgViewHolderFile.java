/*
 * Shows a file message as its display name and size, with a status suffix while the attachment is
 * transferring or when a received file is not on disk. A tap either asks the SDK to download the
 * attachment or, once the path names an existing file, passes it to the static open method.
 * MediaAdapter also calls that method. The label and the tap both judge whether the file is local
 * through isLocal, so they always agree.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.io.File;
import java.util.Locale;

import unnamed.ToastUtils;

/**
 * File message: the file's name and size; a tap opens the file with an app that can show it, or
 * downloads it first when it is not on this device.
 */
public class MsgViewHolderFile extends MsgViewHolderBase {

    private TextView nameLabel;
    private TextView sizeLabel;

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected void inflateContentView() {
        nameLabel = findViewById(R.id.message_item_file_name);
        // Caps the name at the same maximum edge that picture bubbles use, so a long file name
        // cannot make the bubble wider than a picture would.
        nameLabel.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
        sizeLabel = findViewById(R.id.message_item_file_size);
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        nameLabel.setText(attachment.getDisplayName());
        nameLabel.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        String state = "";
        // Transferring is checked first, so a file that is downloading shows that state even
        // though it is not local yet. The other suffix applies only to received messages; a sent
        // file gets no suffix even if its local copy is gone.
        if (message.getAttachStatus() == AttachStatusEnum.transferring) {
            state = "  下载中";
        } else if (!isLocal(attachment) && isReceivedMessage()) {
            state = "  未下载";
        }
        // For example, a received 1536-byte file not yet on disk shows "1.5K" followed by the
        // suffix.
        sizeLabel.setText(formatSize(attachment.getSize()) + state);
    }

    @Override
    protected void onItemClick() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        if (!isLocal(attachment)) {
            NIMClient.getService(MsgService.class).downloadAttachment(message, false);
            ToastUtils.show2("正在下载文件");
            // Opening is left for a later tap, after the download has produced the file.
            return;
        }
        open(context, attachment);
    }

    /** Opens the local file of the attachment with an app that can show it (chat files use it too). */
    public static void open(Context context, FileAttachment attachment) {
        File file = new File(attachment.getPath());
        String ext = attachment.getExtension() == null ? "" : attachment.getExtension().toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), TextUtils.isEmpty(mime) ? "*/*" : mime);
        // NEW_TASK lets callers pass any Context, not only an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.show2("没有可以打开该文件的应用");
        }
    }

    private static boolean isLocal(FileAttachment attachment) {
        // The empty check comes first. isFile is false for a missing file and for a directory, so
        // both count as not local.
        return !TextUtils.isEmpty(attachment.getPath()) && new File(attachment.getPath()).isFile();
    }

    /** e.g. 512B, 3.2K, 1.5M. */
    static String formatSize(long size) {
        // Boundaries: 1023 gives "1023B", 1024 gives "1.0K", 1048576 gives "1.0M". Larger sizes
        // stay in M, so 2 GiB gives "2048.0M". Locale.ROOT keeps '.' as the decimal separator.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fK", size / 1024f);
        }
        return String.format(Locale.ROOT, "%.1fM", size / (1024f * 1024f));
    }
}
