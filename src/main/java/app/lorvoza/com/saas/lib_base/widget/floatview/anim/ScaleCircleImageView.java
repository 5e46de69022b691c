/*
 * Adds nothing to CircleImageView; it gives the float window's round page image a type of its own.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview.anim;

import android.content.Context;
import android.util.AttributeSet;

import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;

/**
 * Round image of the web page for the float window (the page container holds one over its web
 * view).
 */
public class ScaleCircleImageView extends CircleImageView {

    /**
     * All three constructors only pass their arguments to CircleImageView.
     */
    public ScaleCircleImageView(Context context) {
        super(context);
    }

    public ScaleCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
