/*
 * Video message holder that reuses the thumbnail base class for the preview. It adds an overlay
 * image that is hidden while the video is still sending, or while a received video's attachment is
 * still transferring. Tapping the item opens WatchVideoActivity for this message. Thumbnails are
 * pulled from the local video file into the attachment's save path.
 */
package com.netease.nim.demo.session.viewholder;

import android.view.View;
import android.widget.ImageView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.activity.WatchVideoActivity;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import unnamed.FileHelper;

/**
 * 视频消息
 */
public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    ImageView imageView;

    public MsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_video;
    }

    @Override
    protected void onItemClick() {
        WatchVideoActivity.start(context, message);
    }

    @Override
    protected void inflateContentView() {
        // super runs first so the base views exist before the overlay is looked up.
        super.inflateContentView();
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        // The overlay is hidden while sending or receiving is in progress, and shown in every
        // other state.
        if (message.getStatus() == MsgStatusEnum.sending || (isReceivedMessage() && message.getAttachStatus() == AttachStatusEnum.transferring)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        String thumbPathForSave = attachment.getThumbPathForSave();
         // If frame extraction fails, null is returned instead of the save path.
         if(!FileHelper.extractVideoThumbnail(path,thumbPathForSave)){
         return null;
         }
        return thumbPathForSave;
    }
}
