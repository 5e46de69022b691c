/*
 * Plain row holder used for every row of the multi-kind adapter; drawing is left to the
 * RecyclerViewHolder paired with it.
 */
package com.netease.uikit.common.ui.recyclerview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row view of a {@code BaseMultiItemFetchLoadAdapter} list.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /** The row's root view. */
    public View getConvertView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
