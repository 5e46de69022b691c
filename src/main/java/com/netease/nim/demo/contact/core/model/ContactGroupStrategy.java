package com.netease.nim.demo.contact.core.model;

import com.netease.nim.demo.contact.core.item.AbsContactItem;

/**
 * Decides which group of a contact result each item goes into.
 */
public abstract class ContactGroupStrategy {

    /** The id of the group {@code item} belongs to, or null to leave it out. */
    public abstract String belongs(AbsContactItem item);

    /** The ids of the groups this strategy puts items into, in their order. */
    public abstract String[] groupIds();
}
