/*
 * Builds a confirm dialog with a message and a check box from one layout, wiring each control to
 * an optional OnDialogListener that is read at the moment of each event, so the listener may be
 * set after construction. Confirm always dismisses after the callback, whereas cancel dismisses
 * only when no listener is set. isChecked lets the caller read the box after either button.
 */
package app.lorvoza.com.saas.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
        // The view is inflated with no parent, so the root's own layout params are dropped;
        // setContentView below supplies width and height instead.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_easy_checkable, null);
        TextView titleView = root.findViewById(R.id.easy_dialog_title);
        titleView.setText(title);
        // An empty or null title removes the title row entirely (GONE), so the message moves up
        // rather than leaving a blank gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) root.findViewById(R.id.easy_dialog_message)).setText(message);

        checkBox = root.findViewById(R.id.easy_dialog_check);
        checkBox.setText(checkText);
        // The listener is looked up on each change, not captured here, so setting or replacing it
        // later takes effect; a change of the box from code also fires this.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckedChanged(isChecked);
                }
            }
        });

        TextView cancel = root.findViewById(R.id.easy_dialog_negative);
        cancel.setText(cancelText);
        cancel.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open, and the listener decides whether to
                // dismiss; without one, cancel() closes it and triggers any cancel listener of the
                // Dialog.
                if (listener != null) {
                    listener.onCancel();
                } else {
                    cancel();
                }
            }
        });
        TextView confirm = root.findViewById(R.id.easy_dialog_positive);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // Dismissal happens after onConfirm, so the listener can still read isChecked
                // while the dialog is showing.
                dismiss();
            }
        });
        // The window content is 80% of the screen width, for example 864 px on a 1080 px wide
        // display, and as tall as the content.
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
}
