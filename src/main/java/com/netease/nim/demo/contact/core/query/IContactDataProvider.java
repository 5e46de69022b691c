package com.netease.nim.demo.contact.core.query;

import com.netease.nim.demo.contact.core.item.AbsContactItem;

import java.util.List;

/**
 * Finds the contact items matching a query.
 */
public interface IContactDataProvider {

    /** The items matching {@code query}; runs on a background thread. */
    List<AbsContactItem> provide(TextQuery query);
}
