/*
 * Turns taps on a TextView into clicks on the ClickableSpan under the finger, and passes long
 * presses on that span to the view or its ancestors. DOWN and UP are mapped to a text offset. If a
 * span covers that offset, DOWN schedules LongClickCallback after the system long-press timeout
 * and UP cancels it. UP clicks the span only if the callback's fired flag is still false. The
 * callback and its flag are shared state between the delayed run and the next UP.
 */
package com.netease.nim.demo.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class ClickMovementMethod implements View.OnTouchListener {

    public static ClickMovementMethod newInstance() {
        return new ClickMovementMethod();
    }

    /**
     * Created once per listener, bound to the view of the first onTouch call, and reused for every
     * later touch.
     */
    private LongClickCallback longClickCallback;

    static class LongClickCallback implements Runnable {

        private View view;

        /**
         * Reset on each DOWN over a span, set by run, and read on UP to decide whether the click
         * still happens.
         */
        boolean fired;

        LongClickCallback(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // 依次向上层 View 传递长按，直到有 View 处理
            View parent = view;
            // Walks up the parent chain until some view accepts the long press or the parent is no
            // longer a View, as at the window root.
            boolean result = parent.performLongClick();
            while(!result) {
                if(!(parent.getParent() instanceof View)) {
                    break;
                }
                parent = (View) parent.getParent();
                result = parent.performLongClick();
            }
            fired = result;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(longClickCallback == null){
            longClickCallback = new LongClickCallback(view);
        }
        boolean ret = false;
        // The listener must be attached to a TextView; any other view fails this cast.
        TextView widget = (TextView) view;

        //去掉TextView已设置的MovementMethod
        widget.setMovementMethod(null);

        CharSequence text = widget.getText();
        Spannable stext = Spannable.Factory.getInstance()
                .newSpannable(text);

        int action = motionEvent.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point to layout coordinates, for example x 120 with 20px total
            // left padding and scrollX 0 gives 100.
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = stext.getSpans(off, off,
                    ClickableSpan.class);

            if (link.length != 0) {

                // DOWN arms the long press. UP cancels it and fires the click, unless a view has
                // already taken the long press. Only the first span at
                // the offset is clicked.
                if (action == MotionEvent.ACTION_DOWN) {
                    longClickCallback.fired = false;
                    view.postDelayed(
                            longClickCallback,
                            ViewConfiguration.getLongPressTimeout());
                } else {
                    view.removeCallbacks(longClickCallback);
                    if (!longClickCallback.fired) {
                        link[0].onClick(widget);
                    }
                }

                // Only touches over a span are consumed, so all other touches reach the TextView's
                // own handling.
                ret = true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            view.removeCallbacks(longClickCallback);
        }

        return ret;
    }
}
