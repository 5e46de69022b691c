/*
 * Forces GridView to measure every row by replacing the height spec with a huge AT_MOST bound, so
 * its height is the full content height.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that is always as tall as all its rows, so it can sit inside a scrolling list (the
 * light apps of one workbench group); it never scrolls by itself.
 */
public class FullGridView extends GridView {

    public FullGridView(Context context) {
        super(context);
    }

    public FullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the height with an AT_MOST bound large enough for every row, so all of them are
     * laid out instead of the one row a grid gets inside an unbounded parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size clear of the two mode bits of MeasureSpec, which
        // gives 536870911 as the bound.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
