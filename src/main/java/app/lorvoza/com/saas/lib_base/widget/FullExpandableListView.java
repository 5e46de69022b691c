/*
 * Forces ExpandableListView to measure every row by replacing the height spec with a huge AT_MOST
 * bound, so its height is the full content height.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that is always as tall as all its visible group and child rows, so it
 * can sit inside a ScrollView (the workbench, which scrolls as a whole with its dashboard); it
 * never scrolls by itself.
 */
public class FullExpandableListView extends ExpandableListView {

    public FullExpandableListView(Context context) {
        super(context);
    }

    public FullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the height with an AT_MOST bound large enough for every row, so all rows are laid
     * out instead of the one row a list gets inside an unbounded parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size must fit in 30 bits;
        // Integer.MAX_VALUE >> 2 (536870911) is the largest safe value.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
