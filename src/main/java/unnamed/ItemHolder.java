package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one row of a list dialog or adapter: a subclass names its layout ({@link #getResId}),
 * finds its views once ({@link #inflate}) and fills them for each item ({@link #refresh}).
 */
public abstract class ItemHolder {

    /** The context the row was created in; set by {@link #createView}. */
    protected Context context;

    /** The row's root view; set by {@link #createView} before {@link #inflate} runs. */
    protected View view;

    /** Layout resource of the row. */
    protected abstract int getResId();

    /** Looks up the row's child views in {@link #view}. */
    protected abstract void inflate();

    /** Shows item in the row. */
    protected abstract void refresh(Object item);

    /**
     * Inflates the row's layout (not attached to parent) and lets the subclass find its views.
     *
     * @return the row's root view, to be kept as the convert view and the holder as its tag
     */
    public View createView(Context context, ViewGroup parent) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(getResId(), parent, false);
        inflate();
        view.setTag(this);
        return view;
    }
}
