package app.lorvoza.com.saas.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
    private final LinearLayout buttons;
    private TextView negativeButton;
    private TextView positiveButton;

    public EasyAlertDialog(Context context) {
        super(context, R.style.dialog_default_style);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);
        root.setPadding(dp(20), dp(18), dp(20), dp(8));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, matchWrap());

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(12), 0, dp(12));
        root.addView(messageView, matchWrap());

        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons, matchWrap());
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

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
        if (positiveButton != null) {
            buttons.removeView(positiveButton);
        }
        positiveButton = button(text, color == NO_TEXT_COLOR ? Color.rgb(0x33, 0x99, 0xFF) : color, size, listener);
        buttons.addView(positiveButton);
    }

    public void addNegativeButton(CharSequence text, View.OnClickListener listener) {
        addNegativeButton(text, NO_TEXT_COLOR, NO_TEXT_SIZE, listener);
    }

    public void addNegativeButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        if (negativeButton != null) {
            buttons.removeView(negativeButton);
        }
        negativeButton = button(text, color == NO_TEXT_COLOR ? Color.rgb(0x99, 0x99, 0x99) : color, size, listener);
        buttons.addView(negativeButton, 0);
    }

    private TextView button(CharSequence text, int color, float size, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size == NO_TEXT_SIZE ? 15 : size);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        button.setOnClickListener(listener);
        return button;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
