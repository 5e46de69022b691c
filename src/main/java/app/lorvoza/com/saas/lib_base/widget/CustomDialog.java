/*
 * A Dialog that defaults to dialog_default_style while letting callers pass another theme.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.app.Dialog;
import android.content.Context;

import app.lorvoza.com.saas.lib_base.R;

/**
 * Plain dialog with no title and a transparent window, whose content the caller supplies with
 * setContentView (for example the invitation-reason box of the contact picker).
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Delegates so both constructors share the one theme path.
        this(context, R.style.dialog_default_style);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
