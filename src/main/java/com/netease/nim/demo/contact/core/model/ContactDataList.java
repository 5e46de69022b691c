/*
 * Creates every group up front from the strategy's ids, so each group exists even when empty, then
 * places each added item by asking the strategy for its group id.
 */
package com.netease.nim.demo.contact.core.model;

import com.netease.nim.demo.contact.core.item.AbsContactItem;

/**
 * A contact search result grouped by a given strategy: a group for each id the strategy
 * defines, empty when no item belongs to it.
 */
public class ContactDataList extends AbsContactDataList {

    private final ContactGroupStrategy groupStrategy;

    public ContactDataList(ContactGroupStrategy groupStrategy) {
        this.groupStrategy = groupStrategy;
        for (String id : groupStrategy.groupIds()) {
            groupMap.put(id, new Group());
        }
    }

    @Override
    public void add(AbsContactItem item) {
        String id = groupStrategy.belongs(item);
        // A null id means the strategy rejects the item, so it is dropped without error.
        if (id == null) {
            return;
        }
        Group group = groupMap.get(id);
        // An id missing from groupIds still gets a group, appended after the predefined ones
        // because groupMap keeps insertion order.
        if (group == null) {
            group = new Group();
            groupMap.put(id, group);
        }
        group.add(item);
    }
}
