/*
 * Clips drawing to a circle centred in the padded content area, with its radius half the shorter
 * side; the path is rebuilt on every size change and applied around the normal ImageView drawing.
 */
package app.lorvoza.com.saas.lib_base.ui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its picture cut to the largest circle fitting its content area (avatars
 * and app icons).
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        clip.reset();
        // For example, a 100×100 view with 10 px padding on every side gives an 80 px content
        // area, so the circle's centre is at (50, 50) with radius 40.
        clip.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                Math.min(contentWidth, contentHeight) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size change the path is empty, and drawing unclipped avoids clipping
        // everything away.
        if (clip.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on the canvas is
        // unaffected.
        canvas.restoreToCount(saved);
    }
}
