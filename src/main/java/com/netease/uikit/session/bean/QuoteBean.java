/*
 * Serializable holder that pairs sender information with a list of quoted message beans;
 * QuoteAttachment turns a whole QuoteBean into JSON text and back through JsonUtil.
 */
package com.netease.uikit.session.bean;

import java.io.Serializable;
import java.util.List;

public class QuoteBean implements Serializable {

    SendInfoBean sendInfo;
    List<QuoteMessageBean> list;

    public QuoteBean() {
    }

    public QuoteBean(SendInfoBean sendInfo, List<QuoteMessageBean> list) {
        this.sendInfo = sendInfo;
        this.list = list;
    }

    public SendInfoBean getSendInfo() {
        return sendInfo;
    }

    public void setSendInfo(SendInfoBean sendInfo) {
        this.sendInfo = sendInfo;
    }

    public List<QuoteMessageBean> getList() {
        return list;
    }

    public void setList(List<QuoteMessageBean> list) {
        this.list = list;
    }
}
