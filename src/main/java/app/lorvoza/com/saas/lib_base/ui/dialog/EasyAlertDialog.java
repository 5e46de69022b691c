/*
 * Shows a fixed layout of title, message and two button slots, each filled through setters. Each
 * button slot is configured and made visible by the matching add method, which also sets its
 * colour and size. The sentinel constants let callers request the defaults through the full add
 * methods, and the positive and negative buttons have different default colours. Unlike
 * CustomAlertDialog, tapping a button does not dismiss.
 */
package app.lorvoza.com.saas.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

/**
 * Alert with a title, a message and up to two buttons (negative left of positive). The buttons
 * only run their listeners; closing the dialog is the listener's call.
 */
public class EasyAlertDialog extends Dialog {

    /** Pass as text colour to keep the button's default colour. */
    public static final int NO_TEXT_COLOR = -99999999;
    /** Pass as text size to keep the button's default size. */
    public static final float NO_TEXT_SIZE = -100000000f;

    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public EasyAlertDialog(Context context) {
        super(context, R.style.dialog_default_style);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_easy_alert, null);
        titleView = root.findViewById(R.id.easy_dialog_title);
        messageView = root.findViewById(R.id.easy_dialog_message);
        negativeButton = root.findViewById(R.id.easy_dialog_negative);
        positiveButton = root.findViewById(R.id.easy_dialog_positive);
        // Dialog width is 80% of the screen width; for example, 720 px gives 576 px.
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    /**
     * setTitle alone never hides the title view; this is the only call here that does.
     */
    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageVisible(boolean visible) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addPositiveButton(CharSequence text, View.OnClickListener listener) {
        addPositiveButton(text, NO_TEXT_COLOR, NO_TEXT_SIZE, listener);
    }

    /**
     * @param color text colour, or {@link #NO_TEXT_COLOR}
     * @param size  text size in sp, or {@link #NO_TEXT_SIZE}
     */
    public void addPositiveButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        // The sentinel is swapped for this button's default colour before button applies it; any
        // other value is used as given.
        button(positiveButton, text, color == NO_TEXT_COLOR ? Color.rgb(0x33, 0x99, 0xFF) : color, size, listener);
    }

    public void addNegativeButton(CharSequence text, View.OnClickListener listener) {
        addNegativeButton(text, NO_TEXT_COLOR, NO_TEXT_SIZE, listener);
    }

    public void addNegativeButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        button(negativeButton, text, color == NO_TEXT_COLOR ? Color.rgb(0x99, 0x99, 0x99) : color, size, listener);
    }

    private static void button(TextView button, CharSequence text, int color, float size, View.OnClickListener listener) {
        button.setText(text);
        button.setTextColor(color);
        // The default is 15 sp. Size is always read in sp units, so 18 gives 18 sp.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size == NO_TEXT_SIZE ? 15 : size);
        // Replaces any earlier listener, so adding the same button twice keeps only the last text,
        // style and listener.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
