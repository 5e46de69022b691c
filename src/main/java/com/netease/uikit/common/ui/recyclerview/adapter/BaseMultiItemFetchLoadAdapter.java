/*
 * Adapter for a list whose items come in several kinds: subclasses register each kind's layout and
 * binder class and map items to kinds, and the adapter inflates rows and forwards each bind to the
 * binder paired with the row. A scroll listener watches both ends of a LinearLayoutManager list
 * and asks the owner for older items at the top or newer ones at the bottom, one request at a time
 * per end. The owner's answer adds the items and clears that end's in-flight flag, or also turns
 * that end off.
 */
package com.netease.uikit.common.ui.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A list of items of several kinds, each kind with its row layout and its
 * {@link RecyclerViewHolder} class, that fetches more items at the top (older ones, when the
 * list is scrolled to its first row) and loads more at the bottom (newer ones, when it reaches
 * its last row). The owner answers a request with {@code fetchMoreComplete/fetchMoreEnd} or
 * {@code loadMoreComplete/loadMoreEnd}.
 *
 * @param <T> the item
 * @param <K> the row holder
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Asked for older items when the first row shows. */
    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    /** Asked for newer items when the last row shows. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected final Context mContext;
    protected final RecyclerView mRecyclerView;
    /**
     * The caller's list is used as given, not copied, so changes the owner makes to it show only
     * after a notify call.
     */
    protected List<T> mData;

    private final SparseIntArray layouts = new SparseIntArray();
    private final SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();
    /**
     * Pairs each row holder with its binder; weak keys let entries go with holders the
     * RecyclerView drops, and onBindViewHolder rebuilds a lost entry.
     */
    private final Map<K, RecyclerViewHolder> holders = new WeakHashMap<>();

    private RequestFetchMoreListener fetchMoreListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean fetchMoreEnable;
    private boolean loadMoreEnable;
    /**
     * True while a fetch request waits for fetchMoreComplete or fetchMoreEnd; no further fetch is
     * requested meanwhile.
     */
    private boolean fetching;
    /**
     * Same as fetching, for loads at the bottom.
     */
    private boolean loading;
    /**
     * True while the list is dragged or settling; handed to every binder's convert.
     */
    private boolean scrolling;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.mRecyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.mData = data == null ? new ArrayList<T>() : data;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Any state other than idle counts as scrolling; reaching idle is also a moment to
                // check the ends.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (!scrolling) {
                    checkEnds();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Horizontal-only movement does not trigger a check.
                if (dy != 0) {
                    checkEnds();
                }
            }
        });
    }

    /**
     * Registers a kind of item: its view type, row layout and holder class (which needs a
     * public constructor taking this adapter).
     */
    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> viewHolderClass) {
        // Registering a type again replaces its layout and binder class.
        layouts.put(type, layoutResId);
        holderClasses.put(type, viewHolderClass);
    }

    /** The view type of an item, one registered with {@link #addItemType}. */
    protected abstract int getViewType(T item);

    /** A key that identifies an item (stable ids). */
    protected abstract String getItemKey(T item);

    @Override
    public int getItemViewType(int position) {
        // The returned type must have been registered, or onCreateViewHolder has no layout for it.
        return getViewType(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        String key = getItemKey(mData.get(position));
        // With a key the id is its hashCode, so an item keeps its id when it moves, e.g. key "a"
        // gives 97 at any position; without a key the position is the id.
        return key == null ? position : key.hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false);
        // Every row gets a plain BaseViewHolder and the cast to K is unchecked, so K has to be
        // BaseViewHolder itself.
        K holder = (K) new BaseViewHolder(view);
        // A fresh binder per row view, so a binder may keep state for its row.
        holders.put(holder, newItemHolder(holderClasses.get(viewType)));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(K holder, int position) {
        RecyclerViewHolder itemHolder = holders.get(holder);
        // The weak map may have dropped the entry; a new binder is made for the row's view type.
        if (itemHolder == null) {
            itemHolder = newItemHolder(holderClasses.get(holder.getItemViewType()));
            holders.put(holder, itemHolder);
        }
        // scrolling is read at bind time, so convert sees whether the list was moving at that
        // moment.
        itemHolder.convert(holder, mData.get(position), position, scrolling);
    }

    private RecyclerViewHolder newItemHolder(Class<? extends RecyclerViewHolder> cls) {
        // Takes the first public constructor with one parameter that this adapter can be passed
        // to; e.g. one taking BaseMultiItemFetchLoadAdapter matches any subclass, one taking an
        // unrelated adapter type does not.
        for (Constructor<?> c : cls.getConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            if (params.length == 1 && params[0].isAssignableFrom(getClass())) {
                try {
                    return (RecyclerViewHolder) c.newInstance(this);
                } catch (Exception e) {
                    // Reflection failures, including an exception thrown by the constructor,
                    // surface as IllegalStateException with the cause kept.
                    throw new IllegalStateException("cannot create " + cls.getName(), e);
                }
            }
        }
        // Raised on the first row of a kind whose binder has no such constructor.
        throw new IllegalStateException(cls.getName() + " has no constructor taking the adapter");
    }

    // ---- data ---------------------------------------------------------------------------------

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** Replaces all items. */
    public void setNewData(List<T> data) {
        // Clears both in-flight flags so a request left unanswered for the old data cannot block
        // the new list; the enable flags stay as they were.
        mData = data == null ? new ArrayList<T>() : data;
        fetching = false;
        loading = false;
        notifyDataSetChanged();
    }

    /** Adds items at the end. */
    public void appendData(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Position of the first new item, taken before adding.
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Adds items at the top. */
    public void prependData(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mData.addAll(0, items);
        // Rows already shown shift down by items.size().
        notifyItemRangeInserted(0, items.size());
    }

    /** Removes the item at {@code position}. */
    public void remove(int position) {
        // position must be a valid index, or the list throws.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /** Redraws the row of the item at {@code position}. */
    public void notifyDataItemChanged(int position) {
        notifyItemChanged(position);
    }

    // ---- fetch (top) and load (bottom) --------------------------------------------------------

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
        // A null listener turns that end off.
        this.fetchMoreEnable = listener != null;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.loadMoreEnable = listener != null;
    }

    /** Older items arrived: they go on top; more may be fetched later. */
    public void fetchMoreComplete(List<T> items) {
        prependData(items);
        // Clearing the flag lets the next scroll check request again.
        fetching = false;
    }

    /** The last older items arrived: they go on top and nothing more is fetched. */
    public void fetchMoreEnd(List<T> items) {
        prependData(items);
        fetching = false;
        // Fetching stays off until setFetchMoreEnable(true).
        fetchMoreEnable = false;
    }

    /** Newer items arrived: they go at the bottom; more may be loaded later. */
    public void loadMoreComplete(List<T> items) {
        appendData(items);
        loading = false;
    }

    /** The last newer items arrived: they go at the bottom and nothing more is loaded. */
    public void loadMoreEnd(List<T> items) {
        appendData(items);
        loading = false;
        // Loading stays off until a listener is set again.
        loadMoreEnable = false;
    }

    /** Allows fetching older items again (e.g. after the list was reloaded). */
    public void setFetchMoreEnable(boolean enable) {
        // Cannot be enabled without a listener, so checkEnds never calls a null fetch listener.
        fetchMoreEnable = enable && fetchMoreListener != null;
        fetching = false;
    }

    private void checkEnds() {
        // Only linear layouts are checked, and an empty list never requests: the first batch has
        // to come from the owner.
        if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) || mData.isEmpty()) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // The flag is set before calling out so a scroll event during the callback does not
        // request again. When every item fits on screen, the first position is 0 and the last is
        // size - 1, so one check can fire both requests.
        if (fetchMoreEnable && !fetching && lm.findFirstVisibleItemPosition() == 0) {
            fetching = true;
            fetchMoreListener.onFetchMoreRequested();
        }
        if (loadMoreEnable && !loading && lm.findLastVisibleItemPosition() == mData.size() - 1) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
    }
}
