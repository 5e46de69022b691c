/*
 * Carries one quoted message as three strings fixed by the constructor; there are no setters, and
 * the no-argument constructor leaves all three null.
 */
package com.netease.uikit.session.bean;

import java.io.Serializable;

/**
 * One quoted message inside a quote message: who wrote it, when (seconds since the epoch, as
 * text; a fractional part may follow a dot) and its text.
 */
public class QuoteMessageBean implements Serializable {

    /**
     * Fixed version id, so a stored or passed instance still reads back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String name_cn;
    private String time;
    private String content;

    public QuoteMessageBean() {
    }

    public QuoteMessageBean(String name_cn, String time, String content) {
        this.name_cn = name_cn;
        this.time = time;
        this.content = content;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
