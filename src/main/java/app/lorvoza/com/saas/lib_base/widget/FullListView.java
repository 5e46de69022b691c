/*
 * Forces ListView to measure every row by replacing the height spec with a huge AT_MOST bound, so
 * its height is the sum of all rows.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that is always as tall as all its rows (headers and footers included), so several of
 * them can sit one under another inside a ScrollView, as on the search screens; it never scrolls
 * by itself.
 */
public class FullListView extends ListView {

    public FullListView(Context context) {
        super(context);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the height with an AT_MOST bound large enough for every row, so ListView lays out
     * all of them instead of the one row it gets inside an unbounded parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is capped at Integer.MAX_VALUE >> 2 because a larger value would spill into the
        // mode bits of MeasureSpec.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
