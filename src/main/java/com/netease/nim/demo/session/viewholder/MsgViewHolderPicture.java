/*
 * Image messages reuse all of MsgViewHolderThumbBase's sizing, loading and download logic. This
 * class only chooses the thumbnail source for a local file, the bubble backgrounds, and what a tap
 * does.
 */
package com.netease.nim.demo.session.viewholder;

import com.netease.nim.demo.session.activity.WatchMessagePictureActivity;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * Image message: its thumbnail; a tap opens the chat's pictures at this one.
 */
public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // The image file itself serves as its thumbnail, so a local image shows even when no
        // thumbnail file exists.
        return path;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        WatchMessagePictureActivity.start(context, message);
    }
}
