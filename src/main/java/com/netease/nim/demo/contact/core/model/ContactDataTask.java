/*
 * Runs one search synchronously on the caller's thread: it checks for cancellation, asks the
 * provider for items, adds the ones the filter keeps to the given result, and reports the result
 * to the host once, with finished set to true. Cancellation is checked before the provider call
 * and again before reporting, so a search cancelled midway still fills the result but never
 * reaches the host. With no host set, the task still runs but reports nothing.
 */
package com.netease.nim.demo.contact.core.model;

import com.netease.nim.demo.contact.core.item.AbsContactItem;
import com.netease.nim.demo.contact.core.item.ContactItemFilter;
import com.netease.nim.demo.contact.core.query.IContactDataProvider;
import com.netease.nim.demo.contact.core.query.TextQuery;

import java.util.List;

/**
 * One contact search: asks the provider for the items matching the query, drops those the
 * filter rejects, puts the rest into the result and hands the result to its host. The host runs
 * it (usually on a background thread) and can cancel it.
 */
public class ContactDataTask {

    /**
     * Runs a task and receives its result.
     */
    public interface Host {
        /** The result so far; {@code finished} is true for the last call. */
        void onData(ContactDataTask task, AbsContactDataList data, boolean finished);

        /** Whether the host gave the task up; a cancelled task reports nothing. */
        boolean isCancelled(ContactDataTask task);
    }

    private final TextQuery query;
    private final IContactDataProvider dataProvider;
    private final ContactItemFilter filter;
    /**
     * Set after construction through setHost; it may stay null.
     */
    private Host host;

    public ContactDataTask(TextQuery query, IContactDataProvider dataProvider, ContactItemFilter filter) {
        this.query = query;
        this.dataProvider = dataProvider;
        this.filter = filter;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    /**
     * Runs the search into {@code result} and reports it to the host once, as finished.
     */
    public void run(AbsContactDataList result) {
        if (isCancelled()) {
            return;
        }
        List<AbsContactItem> items = dataProvider.provide(query);
        if (items != null) {
            for (AbsContactItem item : items) {
                // A null filter keeps every item, and a filter that returns true drops that item.
                if (filter == null || !filter.filter(item)) {
                    result.add(item);
                }
            }
        }
        if (!isCancelled() && host != null) {
            host.onData(this, result, true);
        }
    }

    private boolean isCancelled() {
        // With no host, the task counts as not cancelled.
        return host != null && host.isCancelled(this);
    }
}
