/*
 * Converts between a custom message's JSON envelope and a CustomAttachment subclass. parse reads
 * the numeric type and hands the nested data object to the chosen class, and packData builds the
 * envelope emitted by every toJson.
 */
package com.netease.uikit.session.extention;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // JSON without a type key is treated as a bare card whose whole object is the data,
            // e.g. {"name_cn":"x"} yields a CardAttachment.
            int type = CustomAttachmentType.CARD;
            JSONObject data = object;
            if (object.containsKey(KEY_TYPE)) {
                type = object.getInteger(KEY_TYPE);
                data = object.getJSONObject(KEY_DATA);
            }
            switch (type) {
                case CustomAttachmentType.Guess:
                    attachment = new GuessAttachment();
                    break;
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.RTS:
                    attachment = new RTSAttachment();
                    break;
                case CustomAttachmentType.CARD:
                    attachment = new CardAttachment();
                    break;
                case CustomAttachmentType.QUOTE:
                    //引用
                    attachment = new QuoteAttachment();
                    break;
                case CustomAttachmentType.SnapChat:
                    // SnapChatAttachment is not a CustomAttachment, so it is built straight from
                    // data rather than through fromJson.
                    return new SnapChatAttachment(data);
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }

            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
        }

        // Exceptions are swallowed: bad JSON or a null or non-numeric type returns null, while a
        // failure inside fromJson returns the partly filled attachment.
        return attachment;
    }

    /**
     * Builds {"type":t,"data":{...}}; with null data only the type is written, e.g. packData(4,
     * null) gives {"type":4}.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }

        return object.toJSONString();
    }
}
