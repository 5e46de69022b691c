/*
 * Renders a sticker message as a fixed 120 dp square image. inflateContentView creates the view in
 * code; bindContentView asks StickerManager for the URI from the attachment's catalog and
 * chartlet, and Glide loads it.
 */
package com.netease.nim.demo.session.viewholder;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.demo.emoji.StickerManager;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.uikit.session.extention.StickerAttachment;

/**
 * Sticker message: the sticker picture, without a bubble.
 */
public class MsgViewHolderSticker extends MsgViewHolderBase {

    private ImageView image;

    public MsgViewHolderSticker(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        image = new ImageView(context);
        // The size is fixed whatever the dimensions of the sticker bitmap.
        int size = dp(120);
        contentContainer.addView(image, new FrameLayout.LayoutParams(size, size));
    }

    @Override
    protected void bindContentView() {
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        // Glide's into() replaces any earlier request for this view, so a recycled row does not
        // end up showing the previous sticker.
        Glide.with(context)
                .load(StickerManager.getInstance().getStickerBitmapUri(attachment.getCatalog(), attachment.getChartlet()))
                .into(image);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
