/*
 * Keeps the rock-paper-scissors choice as one integer and maps it to and from the "value" key of
 * the data object through the parseData and packData overrides.
 */
package com.netease.uikit.session.extention;

import com.alibaba.fastjson.JSONObject;

/**
 * Rock-paper-scissors message (type 1): data {"value": 1 rock, 2 scissors, 3 paper}. Received
 * from other clients; shown by its preview text only.
 */
public class GuessAttachment extends CustomAttachment {

    private static final String KEY_VALUE = "value";

    private int value;

    public GuessAttachment() {
        super(CustomAttachmentType.Guess);
    }

    @Override
    protected void parseData(JSONObject data) {
        Integer v = data.getInteger(KEY_VALUE);
        // A missing or null "value" becomes 0, which is none of the three choices, instead of
        // failing with an unboxing NullPointerException.
        value = v == null ? 0 : v;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_VALUE, value);
        return data;
    }
}
