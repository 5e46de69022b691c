/*
 * Base for the per-kind row binders of the multi-kind adapter: the adapter creates one by
 * reflection through a constructor taking the adapter, and calls convert on every bind.
 */
package com.netease.uikit.common.ui.recyclerview.holder;

import android.support.v7.widget.RecyclerView;

/**
 * Shows one kind of item in a row of a multi-kind list: the adapter makes one per row view (by
 * the constructor taking the adapter) and hands it each item bound to that row.
 *
 * @param <T> the adapter
 * @param <V> the adapter's row holder
 * @param <K> the item
 */
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends BaseViewHolder, K> {

    /**
     * The adapter that created this binder, reachable from convert through getAdapter.
     */
    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    /**
     * Shows {@code data} in {@code holder}'s row at {@code position}; {@code isScrolling} tells
     * whether the list is being flung (costly work such as image loading may wait).
     */
    public abstract void convert(V holder, K data, int position, boolean isScrolling);
}
