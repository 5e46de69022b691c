/*
 * Wraps a contact as a search result item whose kind is the number its creator passes in, so one
 * class can stand for several kinds of results, such as a team.
 */
package com.netease.nim.demo.contact.core.item;

import com.netease.nim.demo.contact.core.model.IContact;

/**
 * A search result that is a contact (for example a team).
 */
public class ContactItem extends AbsContactItem {

    private final IContact contact;
    private final int dataItemType;

    public ContactItem(IContact contact, int type) {
        this.contact = contact;
        this.dataItemType = type;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }
}
