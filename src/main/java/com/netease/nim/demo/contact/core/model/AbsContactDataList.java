/*
 * Holds a search result as named groups of items: subclasses decide in add which group an item
 * joins, and the nested Group keeps its items in arrival order behind a read-only view.
 */
package com.netease.nim.demo.contact.core.model;

import com.netease.nim.demo.contact.core.item.AbsContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A contact search result: its items, grouped by a {@link ContactGroupStrategy} into
 * {@link #groupMap} (group id -> group).
 */
public abstract class AbsContactDataList {

    /** The groups by id, in the order the strategy gives them. */
    public final Map<String, Group> groupMap = new LinkedHashMap<>();

    /** Adds an item to its group. */
    public abstract void add(AbsContactItem item);

    /**
     * The items of one group.
     */
    public static final class Group {

        /**
         * Only code in this package can append, through add, so outside code can read groups but
         * not change them.
         */
        private final List<AbsContactItem> items = new ArrayList<>();

        /** The items, in the order they were added; read-only. */
        public List<AbsContactItem> getItems() {
            // A read-only view over the live list rather than a copy, so later adds show through
            // it.
            return Collections.unmodifiableList(items);
        }

        void add(AbsContactItem item) {
            items.add(item);
        }
    }
}
