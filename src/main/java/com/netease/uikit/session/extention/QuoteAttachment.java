/*
 * Quote-type custom attachment that stores a QuoteBean and converts it through JSON text, with
 * JsonUtil writing or reading the text and fastjson turning it into or out of a JSONObject.
 */
package com.netease.uikit.session.extention;

import com.alibaba.fastjson.JSONObject;
import com.netease.uikit.session.bean.QuoteBean;

import unnamed.JsonUtil;

public class QuoteAttachment extends CustomAttachment {


    private QuoteBean data;




    public QuoteBean getData() {
        return data;
    }

    public void setData(QuoteBean data) {
        this.data = data;
    }

    public QuoteAttachment() {
        super(CustomAttachmentType.QUOTE);
    }



    @Override
    protected JSONObject packData() {

        String gsonTxt = JsonUtil.toJson2(data);

        // The text is reparsed into a fastjson JSONObject because CustomAttachParser.packData
        // takes one.
        JSONObject json = JSONObject.parseObject(gsonTxt);

        return json;
    }

    @Override
    protected void parseData(JSONObject data) {

        // The incoming object is first turned back into a string so that JsonUtil can rebuild the
        // bean from it.
        this.data = JsonUtil.fromJson2(data.toString(), QuoteBean.class);
    }

}
