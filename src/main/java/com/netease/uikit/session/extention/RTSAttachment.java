/*
 * Custom attachment carrying a single byte under the key flag; getContent turns that byte into
 * display text through LightAppChatHelper.
 */
package com.netease.uikit.session.extention;

import com.alibaba.fastjson.JSONObject;

import unnamed.LightAppChatHelper;

public class RTSAttachment extends CustomAttachment {

    private byte flag;

    public RTSAttachment() {
        super(CustomAttachmentType.RTS);
    }

    public RTSAttachment(byte flag) {
        this();
        this.flag = flag;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("flag", flag);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getByte returns a Byte that is unboxed, so data without flag throws, and
        // CustomAttachParser catches the exception.
        flag = data.getByte("flag");
    }

    public byte getFlag() {
        return flag;
    }

    public String getContent() {
        return LightAppChatHelper.flagText(getFlag());
    }
}
