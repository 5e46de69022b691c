/*
 * Lets one registered listener follow the vertical scrolling of this ScrollView.
 */
package app.lorvoza.com.saas.module_lightapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 类描述：滚动时通过监听器回调当前scrollY及新旧纵向偏移的ScrollView
 */
public class WorkBenchScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public void setOnScrollListener(
            ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public WorkBenchScrollView(Context context) {
        super(context);
    }

    public WorkBenchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public WorkBenchScrollView(Context context, AttributeSet attrs , int defStyleAttr) {
        super(context, attrs , defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int x , int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            // Runs after the base class has handled the change, so getScrollY is read at that
            // point. The listener gets that value plus the new and old vertical offsets, and
            // nothing happens while no listener is set.
            scrollListener.onScrolled(this.getScrollY(), y, oldy);
        }
    }


    public interface ScrollListener {
        public void onScrolled(int scrollVolum, int y, int oldy);
    }
}
