/*
 * Carries the typed search text, unchanged, from the caller to the data provider.
 */
package com.netease.nim.demo.contact.core.query;

/**
 * A search by text.
 */
public class TextQuery {

    /** The searched text as typed. */
    public final String text;

    public TextQuery(String text) {
        this.text = text;
    }
}
