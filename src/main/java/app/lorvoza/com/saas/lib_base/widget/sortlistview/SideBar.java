/*
 * Letter bar that hands a fixed set of labels to LetterView. All three constructors chain into the
 * last one, so every path uses the same array.
 */
package app.lorvoza.com.saas.lib_base.widget.sortlistview;

import android.content.Context;
import android.util.AttributeSet;

import app.lorvoza.com.saas.lib_base.widget.LetterView;

/**
 * Vertical letter index (A to Z, then #) beside a sorted list: the contact lists' letter bar
 * without their "↑".
 */
public class SideBar extends LetterView {

    /**
     * The 26 capital letters and then #, the values that a row's first_letter takes.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, LETTERS);
    }
}
