package com.netease.nim.demo.contact.core.item;

/**
 * Leaves items out of a contact search result.
 */
public interface ContactItemFilter {

    /** True to leave {@code item} out. */
    boolean filter(AbsContactItem item);
}
