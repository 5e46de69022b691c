/*
 * Fallback for unknown type codes that keeps the raw data object as a JSON string.
 */
package com.netease.uikit.session.extention;

import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        // The incoming type is discarded, so re-serializing writes type 0.
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            data = JSONObject.parseObject(content);
        } catch (Exception e) {
        }

        // If parsing fails, null is returned and the envelope carries only the type.
        return data;
    }

    public String getContent() {
        return content;
    }

}
