/** Stand-in for BaseRecyclerViewAdapterHelper (not served by any registry): a working RecyclerView adapter base. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list, each item shown with one row layout and bound in {@link #convert}. The list
 * passed in is used as is (not copied), so changes made through the adapter show in it. Supports
 * item clicks and loading the next page when the last row is shown.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Told when a row is tapped. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Told when the last row comes into view and the next page should be loaded. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    /** Load-more is switched on (by setting a listener) and not disabled for a short list. */
    private boolean loadMoreEnabled;
    /** More pages may exist; cleared by {@link #loadMoreEnd()}. */
    private boolean nextLoadEnabled;
    /**
     * A load-more request is running; cleared by {@link #loadMoreComplete()}, {@link #loadMoreFail()}
     * or {@link #loadMoreEnd()}.
     */
    private boolean loading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        final K holder = createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    /** Makes the holder for a new row; subclasses with their own holder type override this. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
        // The next page is asked for only when the very last data row binds, with no loading row
        // shown; the library adds a load-more footer row and shows its loading, fail and end
        // states there.
        if (position == getItemCount() - 1) {
            requestLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        // Only data rows are counted in this stub; the library's adapter also counts its header,
        // footer, empty and load-more views, none of which exist here.
        return mData.size();
    }

    /** The item at a position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows a new list (used as is) and resets the load-more state. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        nextLoadEnabled = loadMoreListener != null;
        notifyDataSetChanged();
    }

    /** Appends items to the end of the list. */
    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Switches load-more on; the listener is called when the last row of the list is shown. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreRecyclerView = recyclerView;
        loadMoreEnabled = true;
        nextLoadEnabled = true;
        loading = false;
    }

    /**
     * Turns load-more off when the rows do not fill the list: checked once the list has been
     * laid out, and load-more stays on only if the list can scroll.
     */
    public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
        loadMoreEnabled = false;
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreEnabled = recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
            }
        });
    }

    /** The requested page has been added; the next one may be requested. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** The requested page failed to load; it may be requested again. */
    public void loadMoreFail() {
        // This only clears the flag, so the page is asked for again the next time the last row
        // binds; the library instead shows a fail footer that the user taps to retry.
        loading = false;
    }

    /** There are no more pages; load-more is not requested again until {@link #setNewData}. */
    public void loadMoreEnd() {
        loading = false;
        nextLoadEnabled = false;
    }

    /** Asks for the next page, posted so the listener does not run during a layout pass. */
    private void requestLoadMore() {
        if (!loadMoreEnabled || !nextLoadEnabled || loading || loadMoreListener == null
                || loadMoreRecyclerView == null) {
            return;
        }
        loading = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        loadMoreRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }
}
