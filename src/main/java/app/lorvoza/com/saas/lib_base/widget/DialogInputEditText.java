/*
 * Intercepts the back key before the input method sees it, so that while a listener is set one
 * back press reaches that listener even with the keyboard open. Without a listener the EditText
 * keeps its normal behaviour.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Text field of the input dialogs. While the soft keyboard is up the back key goes to the
 * keyboard first, so the dialog would only close on a second press; this field reports that
 * first back press to its {@link OnEditTextKeyBackListener} instead, which can close the dialog
 * at once.
 */
public class DialogInputEditText extends EditText {

    private OnEditTextKeyBackListener onEditTextKeyBackListener;

    public DialogInputEditText(Context context) {
        super(context);
    }

    public DialogInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEditTextKeyBackListener(OnEditTextKeyBackListener listener) {
        this.onEditTextKeyBackListener = listener;
    }

    /**
     * Takes the back key's release before the keyboard does when a listener is set; otherwise
     * the key is handled as usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the down and the up events are consumed, so the keyboard never sees this press; the
        // listener runs only on up, once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && onEditTextKeyBackListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onEditTextKeyBackListener.onKeyBack();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /** Told when the back key is pressed while the field has focus. */
    public interface OnEditTextKeyBackListener {
        void onKeyBack();
    }
}
