/*
 * Holds the picture logic shared by image and video holders. inflateContentView adds one
 * ImageView. Each bindContentView picks a local source (thumbnail file first, then the subclass's
 * choice for the original file) and sizes the view with pictureSize before loading it. It loads
 * the source, or the url when nothing is local, or clears the view. A received message with
 * nothing local also triggers a download once its status allows.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.io.File;

/**
 * Base of messages shown as a picture (images, videos): a thumbnail sized to the picture within
 * {@link #getImageMinEdge()} and {@link #getImageMaxEdge()}, taken from the attachment's
 * thumbnail, else from its local file ({@link #thumbFromSourceFile}), else from its url; a
 * received attachment not yet on this device is downloaded.
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    /**
     * Created in inflateContentView; its layout size is overwritten on every bind.
     */
    protected ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * The thumbnail to show for the attachment's local file {@code path}, or null when there is
     * none yet.
     */
    protected abstract String thumbFromSourceFile(String path);

    /** Longest side of a message picture: about half the screen width. */
    public static int getImageMaxEdge() {
        // For a screen 1080 pixels wide: 165 / 320 × 1080 = 556.875, truncated to 556. The width
        // comes from the system resources, that is the whole display, not the holder's own view.
        return (int) (165.0 / 320.0 * Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    /** Shortest side of a message picture: about a quarter of the screen width. */
    public static int getImageMinEdge() {
        // On the same 1080-pixel screen: 76 / 320 × 1080 = 256.5, truncated to 256.
        return (int) (76.0 / 320.0 * Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    @Override
    protected void inflateContentView() {
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added at index 0 so any other child of contentContainer draws above it. It starts as a
        // min-edge square until a bind sets the real size.
        contentContainer.addView(thumbnail, 0, new FrameLayout.LayoutParams(getImageMinEdge(), getImageMinEdge()));
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String thumbPath = thumbPathOf(attachment);
        String path = attachment.getPath();
        String source = null;
        // The thumbnail file wins. thumbFromSourceFile may return null, and source then stays
        // null, which leads to the url or a download.
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).isFile()) {
            source = thumbPath;
        } else if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            source = thumbFromSourceFile(path);
        }
        // The size is set before loading, so the row keeps its final box while the picture is
        // still loading.
        int[] size = pictureSize(attachment, source);
        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        thumbnail.setLayoutParams(params);
        if (source != null) {
            Glide.with(context).load(new File(source)).into(thumbnail);
        } else if (!TextUtils.isEmpty(attachment.getUrl())) {
            Glide.with(context).load(attachment.getUrl()).into(thumbnail);
        } else {
            // Holders are recycled, so without clearing, the previous message's picture would stay
            // in the view.
            thumbnail.setImageDrawable(null);
        }
        // Only received messages with no local picture are fetched. Only the def and fail states
        // trigger it, so a transfer that is already running or done is not requested again on
        // every rebind.
        if (source == null && message.getDirect() == MsgDirectionEnum.In
                && (message.getAttachStatus() == AttachStatusEnum.def
                || message.getAttachStatus() == AttachStatusEnum.fail)) {
            NIMClient.getService(MsgService.class).downloadAttachment(message, true);
        }
    }

    /**
     * Other file attachments have no thumbnail path, so bindContentView goes straight to their
     * file path.
     */
    private static String thumbPathOf(FileAttachment attachment) {
        if (attachment instanceof ImageAttachment) {
            return ((ImageAttachment) attachment).getThumbPath();
        }
        if (attachment instanceof VideoAttachment) {
            return ((VideoAttachment) attachment).getThumbPath();
        }
        return null;
    }

    /** Width and height of the thumbnail: the picture's aspect within the min and max edges. */
    private static int[] pictureSize(FileAttachment attachment, String source) {
        int width = 0;
        int height = 0;
        if (attachment instanceof ImageAttachment) {
            width = ((ImageAttachment) attachment).getWidth();
            height = ((ImageAttachment) attachment).getHeight();
        } else if (attachment instanceof VideoAttachment) {
            width = ((VideoAttachment) attachment).getWidth();
            height = ((VideoAttachment) attachment).getHeight();
        }
        // Decodes only the file header to read its dimensions without loading pixels. If decoding
        // fails, outWidth and outHeight are -1, and the square fallback below applies.
        if ((width <= 0 || height <= 0) && source != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        int max = getImageMaxEdge();
        int min = getImageMinEdge();
        // With no usable dimensions, the view becomes a square of the max edge.
        if (width <= 0 || height <= 0) {
            return new int[]{max, max};
        }
        // Uses max 556 and min 256 from a 1080-pixel screen. For 4000×3000, scale = 556 / 4000 =
        // 0.139, giving [556, 417]. For 100×50, scale stays 1 and both sides are raised to 256, so
        // the shape becomes square. For 100×2000, the width is 28, raised to 256, and the height
        // is 556.
        float scale = Math.min(1f, (float) max / Math.max(width, height));
        int w = Math.max(min, Math.round(width * scale));
        int h = Math.max(min, Math.round(height * scale));
        return new int[]{Math.min(w, max), Math.min(h, max)};
    }
}
