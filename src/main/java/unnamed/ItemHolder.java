package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Holder of one row of a list dialog or adapter: a subclass names its layout ({@link #getResId}),
 * finds its views once ({@link #inflate}) and fills them for each item ({@link #refresh}).
 */
public abstract class ItemHolder {

    /** The context the row was created in. */
    protected Context context;

    /** The row's root view, set before {@link #inflate} runs. */
    protected View view;

    /** Layout resource of the row. */
    protected abstract int getResId();

    /** Looks up the row's child views in {@link #view}. */
    protected abstract void inflate();

    /** Shows item in the row. */
    protected abstract void refresh(Object item);
}
