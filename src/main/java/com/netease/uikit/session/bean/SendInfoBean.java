/*
 * Carries the sender's reply text as one mutable string; the no-argument constructor leaves it
 * null until setContent is called.
 */
package com.netease.uikit.session.bean;

import java.io.Serializable;

/**
 * The reply part of a quote message: the text the sender wrote under the quoted messages.
 */
public class SendInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public SendInfoBean() {
    }

    public SendInfoBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
