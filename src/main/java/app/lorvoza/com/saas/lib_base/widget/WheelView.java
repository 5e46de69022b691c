/*
 * Builds a picker by filling the ScrollView's vertical container with one text row per item plus
 * OFFSET blank rows at each end, and sizes the view to exactly 2·OFFSET+1 rows. Row height is
 * measured once, from the first row; until then a requested selection waits in pendingSelection.
 * While scrolling, onScrollChanged keeps selectedIndex and the row colours in step. After the
 * finger lifts, a polling runnable waits for the fling to stop and then snaps to the nearest item.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel of text items: it shows the selected item in the middle with
 * {@link #OFFSET} items above and below, snaps to the nearest item when a scroll ends, and draws
 * the selected row darker between two lines. Items come from {@link #setItems}; the selection is
 * read with {@link #getSeletedIndex()} / {@link #getSeletedItem()}.
 */
public class WheelView extends ScrollView {

    /** Items shown above and below the selected one. */
    public static final int OFFSET = 1;

    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#BBBBBB");
    private static final int LINE_COLOR = Color.parseColor("#DDDDDD");

    /**
     * Child i shows item i - OFFSET; the OFFSET blank rows at each end carry no item.
     */
    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Height of one row in pixels; known after the first row is measured. */
    private int itemHeight;

    /** Index into {@link #items} of the selected item. */
    private int selectedIndex;

    /** Selection asked for before the rows had a height; applied once they have one. */
    private int pendingSelection = -1;

    /**
     * Polls every 50 ms until the scroll position stops changing, then snaps. lastY lives across
     * runs and is reset to -1 so the next check starts fresh.
     */
    private final Runnable settleCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                // still moving (fling); look again shortly
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // With itemHeight 100, y 260 gives 2.6, which rounds to item 3; Math.max guards
            // against a zero height.
            snapTo(Math.round(y / (float) Math.max(1, itemHeight)));
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    /** Replaces the items; the selection goes back to the first one. */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Three items with OFFSET 1 give five rows: a blank, the three items, then a blank.
        container.removeAllViews();
        // Empty rows before and after let the first and last items reach the middle.
        for (int i = 0; i < OFFSET; i++) {
            container.addView(createRow(""));
        }
        for (String item : items) {
            container.addView(createRow(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            container.addView(createRow(""));
        }
        selectedIndex = 0;
        // Scroll 0 shows the first item in the middle, below the leading blank row.
        scrollTo(0, 0);
        refreshRowColors();
        // itemHeight is not reset, so the height taken from the earlier rows is kept.
        requestLayout();
    }

    /** Selects the item at index (clamped to the items) and scrolls it to the middle. */
    public void setSeletion(int index) {
        if (items.isEmpty()) {
            selectedIndex = 0;
            return;
        }
        // With 5 items, 7 clamps to 4 and -2 clamps to 0.
        final int target = Math.max(0, Math.min(index, items.size() - 1));
        selectedIndex = target;
        refreshRowColors();
        // Before the first measure there is no height to scroll by; onLayout later jumps straight
        // to the stored row without animation.
        if (itemHeight == 0) {
            pendingSelection = target;
            return;
        }
        // The smooth scroll is posted to the message queue, so it runs after this call returns.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, target * itemHeight);
            }
        });
    }

    /** The selected item, or null when there are no items. */
    public String getSeletedItem() {
        if (items.isEmpty()) {
            return null;
        }
        // Every setter clamps selectedIndex to the items, so the lookup stays in range while the
        // list is non-empty.
        return items.get(selectedIndex);
    }

    /** Index of the selected item (0 when there are no items). */
    public int getSeletedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first row is blank, but all rows are single-line with the same text size and
        // padding, so it gives the shared height. Unspecified specs let it take its natural size.
        if (itemHeight == 0 && container.getChildCount() > 0) {
            View row = container.getChildAt(0);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = row.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            // Exactly the selected row and OFFSET rows on each side are visible.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Applied once, after the container has been laid out with its rows, then cleared.
        if (pendingSelection >= 0 && itemHeight > 0) {
            scrollTo(0, pendingSelection * itemHeight);
            pendingSelection = -1;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight > 0 && !items.isEmpty()) {
            // Scroll 150 with rows of 100 px rounds 1.5 to 2; the clamp keeps the index within the
            // items.
            int index = Math.max(0, Math.min(Math.round(t / (float) itemHeight), items.size() - 1));
            if (index != selectedIndex) {
                selectedIndex = index;
                refreshRowColors();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Earlier checks are removed, so only one polling chain runs after each release.
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            // Lines are drawn in content coordinates, so adding scrollY keeps them fixed around
            // the middle row. With 100 px rows and scroll 250 they go at 350 and 450, which is 100
            // and 200 px down the visible area.
            float top = getScrollY() + itemHeight * OFFSET;
            float bottom = top + itemHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }

    private void snapTo(int index) {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        refreshRowColors();
        // The smooth scroll fires onScrollChanged, which finds the same index and leaves the
        // colours alone.
        smoothScrollTo(0, selectedIndex * itemHeight);
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        return row;
    }

    private void refreshRowColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i - OFFSET == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
    }
}
