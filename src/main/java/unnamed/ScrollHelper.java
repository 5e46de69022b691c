/*
 * Scrolls a RecyclerView so that a chosen item ends up at the top, and keeps shared state for the
 * case where one smooth scroll is not enough. An item above or inside the visible range is reached
 * directly. An item below the range is only brought into view, so the target position is stored
 * and needsScroll is set, marking that a further offset is still due.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public class ScrollHelper {

    private boolean needsScroll;
    private int targetPosition;

    public boolean getNeedsScroll() {
        return needsScroll;
    }

    public void setNeedsScroll(boolean needsScroll) {
        this.needsScroll = needsScroll;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public static ScrollHelper instance;

    private ScrollHelper() {
    }

    public static ScrollHelper getInstance() {
        if (instance == null) {
            synchronized (ScrollHelper.class) {
                if (instance == null) {
                    instance = new ScrollHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 滚动RecyclerView到指定位置
     */
    public void scrollToPosition(RecyclerView recyclerView, int pos) {
        // The layout positions of the first and last attached children bound the range currently
        // on screen.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (pos < firstItem) {
            // 若指定的项目在当前显示之前，直接滚动到该项目
            recyclerView.smoothScrollToPosition(pos);
        } else if (pos <= lastItem) {
            // 若指定项目在当前显示范围中，则计算偏移量，并滚动到该项目
            if (pos - firstItem >= 0 && pos - firstItem < recyclerView.getChildCount()) {
                // getTop is the child's distance from the list's top edge, so scrolling by it
                // moves that item to the top. For example, pos 7 with firstItem 5 reads child 2.
                int top = recyclerView.getChildAt(pos - firstItem).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 若指定项目在当前显示之后，直接滚动到该项目，并添加一个标志，标识该滑动需要再次进行偏移，且偏移的item为指定项目
            recyclerView.smoothScrollToPosition(pos);
            // The state is written through the static instance, which is the same object callers
            // reach through getInstance.
            instance.setTargetPosition(pos);
            instance.setNeedsScroll(true);
        }
    }
}
