/*
 * Pairs a chat session's contact with its message search record as one search result item; its
 * kind is always ItemTypes.MSG, so SearchGroupStrategy files it under the "MSG" group.
 */
package com.netease.nim.demo.contact.core.item;

import com.netease.nim.demo.contact.core.model.IContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

/**
 * A search result that is a chat session with messages matching the query: the session's
 * contact and the search record (its latest matching message and the number of matches).
 */
public class MsgItem extends AbsContactItem {

    private final IContact contact;
    private final MsgIndexRecord record;

    public MsgItem(IContact contact, MsgIndexRecord record) {
        this.contact = contact;
        this.record = record;
    }

    public IContact getContact() {
        return contact;
    }

    public MsgIndexRecord getRecord() {
        return record;
    }

    @Override
    public int getItemType() {
        // Fixed kind, unlike ContactItem, whose kind comes from its constructor.
        return ItemTypes.MSG;
    }
}
