package com.netease.nim.demo.contact.core.item;

/**
 * One item of a contact search result.
 */
public abstract class AbsContactItem {

    /** The item's kind, one of {@link ItemTypes}. */
    public abstract int getItemType();
}
