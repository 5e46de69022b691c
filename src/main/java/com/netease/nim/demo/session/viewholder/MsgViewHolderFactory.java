/*
 * Maps each chat message to the holder class that draws its row. getAllViewHolders fixes the whole
 * set of holder classes and their order, and getViewHolderByType picks one of them per message. It
 * goes first by the message type, then, for custom messages, by the class of the attachment
 * through customHolder. Every class the lookup can return is in the list, and anything it does not
 * recognise ends at MsgViewHolderUnknown.
 */
package com.netease.nim.demo.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.session.extention.CardAttachment;
import com.netease.uikit.session.extention.CloudDiskFileAttachment;
import com.netease.uikit.session.extention.QuoteAttachment;
import com.netease.uikit.session.extention.StickerAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Which row holder shows which message: by message type, and for custom messages by the kind of
 * attachment; anything else is shown as not supported.
 */
public final class MsgViewHolderFactory {

    private MsgViewHolderFactory() {
    }

    /** Every holder class, in a fixed order (the adapter numbers view types by it). */
    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MsgViewHolderBase>> list = new ArrayList<>();
        list.add(MsgViewHolderText.class);
        list.add(MsgViewHolderPicture.class);
        list.add(MsgViewHolderAudio.class);
        list.add(MsgViewHolderVideo.class);
        list.add(MsgViewHolderLocation.class);
        list.add(MsgViewHolderFile.class);
        list.add(MsgViewHolderTip.class);
        list.add(MsgViewHolderNotification.class);
        list.add(MsgViewHolderCard.class);
        list.add(QuoteViewHolderCard.class);
        list.add(CloudDiskFileViewHolder.class);
        list.add(MsgViewHolderSticker.class);
        // Unknown is kept last. A class added to getViewHolderByType or customHolder must be added
        // here too, or it has no place in the fixed order the adapter relies on.
        list.add(MsgViewHolderUnknown.class);
        return list;
    }

    /** The holder class for {@code message}. */
    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        // Checked before the switch, because switching on a null enum throws NullPointerException.
        // A message with no type is shown as unknown instead.
        if (message.getMsgType() == null) {
            return MsgViewHolderUnknown.class;
        }
        switch (message.getMsgType()) {
            case text:
                return MsgViewHolderText.class;
            case image:
                return MsgViewHolderPicture.class;
            case audio:
                return MsgViewHolderAudio.class;
            case video:
                return MsgViewHolderVideo.class;
            case location:
                return MsgViewHolderLocation.class;
            case file:
                return MsgViewHolderFile.class;
            case tip:
                return MsgViewHolderTip.class;
            case notification:
                return MsgViewHolderNotification.class;
            // Custom messages all share one type, so the attachment's class decides the holder.
            case custom:
                return customHolder(message.getAttachment());
            // Any enum constant not named above falls here, so a new message type shows as
            // unsupported until it gets its own case.
            default:
                return MsgViewHolderUnknown.class;
        }
    }

    /**
     * The first matching instanceof wins, so the order of the checks matters if one attachment
     * class extends another. A null attachment matches none of them, because instanceof is false
     * for null, and gets the unknown holder.
     */
    private static Class<? extends MsgViewHolderBase> customHolder(MsgAttachment attachment) {
        if (attachment instanceof CardAttachment) {
            return MsgViewHolderCard.class;
        }
        if (attachment instanceof QuoteAttachment) {
            return QuoteViewHolderCard.class;
        }
        if (attachment instanceof CloudDiskFileAttachment) {
            return CloudDiskFileViewHolder.class;
        }
        if (attachment instanceof StickerAttachment) {
            return MsgViewHolderSticker.class;
        }
        return MsgViewHolderUnknown.class;
    }
}
