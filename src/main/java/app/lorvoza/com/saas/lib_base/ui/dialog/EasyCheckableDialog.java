package app.lorvoza.com.saas.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

/**
 * Message dialog with a check box (typically "don't show again") and confirm / cancel buttons.
 * Confirm closes the dialog after telling the listener; cancel leaves closing to the listener
 * (without one it closes the dialog itself).
 */
public class EasyCheckableDialog extends Dialog {

    /** What the user does in the dialog. */
    public interface OnDialogListener {
        void onCheckedChanged(boolean isSelected);

        void onConfirm();

        void onCancel();
    }

    private final CheckBox checkBox;
    private OnDialogListener listener;

    /**
     * @param checkText   label of the check box
     * @param confirmText text of the confirm button
     * @param cancelText  text of the cancel button; empty hides the button
     */
    public EasyCheckableDialog(Context context, String title, String message, String checkText,
                               String confirmText, String cancelText) {
        super(context, R.style.dialog_default_style);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);
        root.setPadding(dp(20), dp(18), dp(20), dp(8));

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView, matchWrap());
        }

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        messageView.setPadding(0, dp(12), 0, dp(8));
        root.addView(messageView, matchWrap());

        checkBox = new CheckBox(context);
        checkBox.setText(checkText);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckedChanged(isChecked);
                }
            }
        });
        root.addView(checkBox, matchWrap());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (!TextUtils.isEmpty(cancelText)) {
            buttons.addView(button(cancelText, Color.rgb(0x99, 0x99, 0x99), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    } else {
                        cancel();
                    }
                }
            }));
        }
        buttons.addView(button(confirmText, Color.rgb(0x33, 0x99, 0xFF), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        }));
        root.addView(buttons, matchWrap());
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    /** Whether the check box is ticked. */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    private TextView button(String text, int color, View.OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        button.setOnClickListener(onClick);
        return button;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
