/*
 * Shows a full-window input dialog with one text field and a send button, and keeps the button
 * enabled only while the text length lies within a minimum and a maximum. Callers configure it
 * through setters: the label, hint and initial text are stored and, once onCreate has found the
 * views, also pushed into them. The length bounds and the send listener are read only in onCreate,
 * where the bounds go to an InputLengthWatcher that also trims over-long input. Dismissing hides
 * the soft keyboard first.
 */
package app.lorvoza.com.saas.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.widget.DialogInputEditText;

import unnamed.LogUtil;
import unnamed.PreviewConstants;

public class EasyJsUiInputDialog extends Dialog  {

    private final String TAG = "EasyJsUiInputDialog";

    private DialogInputEditText inputEdit;

    private Button sendButton;

    private int layoutId;

    private Context context;

    private String sendText;

    private String inputText;

    private String hintText;

    private int minLength;

    private int maxLength;

    private View.OnClickListener sendClickListener;

    /**
     * Any layout id other than -1 is set as content at once and remembered; the window is
     * stretched to match the parent in both directions whatever layout is used.
     */
    public EasyJsUiInputDialog (Context context, int layoutId, int theme) {
        super(context, theme);
        this.context = context;
        if(-1 != layoutId){
            setContentView(layoutId);
            this.layoutId = layoutId;
        }

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        this.getWindow().setAttributes(layoutParams);

    }

    /**
     * Passes -1 so nothing is set as content here, then falls back to the default comment-input
     * layout, which onCreate applies.
     */
    public EasyJsUiInputDialog(Context context, int theme) {
        this(context, -1, theme);
        this.context = context;
        layoutId = R.layout.dialog_js_ui_comment_input;
    }

    public EasyJsUiInputDialog(Context context) {
        this(context, R.style.easy_dialog_js_ui_input_style);
        this.context = context;
        layoutId = R.layout.dialog_js_ui_comment_input;
    }

    public DialogInputEditText getInputEdit() {
        return inputEdit;
    }

    /**
     * Empty or null labels are ignored so the previous one stays; before onCreate the value is
     * only stored and applied when the views are found.
     */
    public void setSendText(String sendText) {
        if(!TextUtils.isEmpty(sendText)){
            this.sendText = sendText;
            if(null != sendButton){
                sendButton.setText(sendText);
            }
        }
    }

    public String getInputText() {
        return null != inputEdit? inputEdit.getEditableText().toString() : null;
    }

    /**
     * Empty input is ignored, so this cannot clear the field; the caret goes to the end, and once
     * the watcher is attached the new text also re-evaluates the send button.
     */
    public void setInputText(String inputText) {
        if(!TextUtils.isEmpty(inputText)){
            this.inputText = inputText;
            if(null != inputEdit){
                inputEdit.setText(inputText);
                inputEdit.setSelection(inputEdit.length());
            }
        }
    }

    public void setHint(String hint) {
        if(!TextUtils.isEmpty(hint)){
            this.hintText = hint;
            if(null != inputEdit){
                inputEdit.setHint(hint);
            }
        }
    }

    /**
     * Both bounds take effect only if set before onCreate, since the watcher copies them there; a
     * max of zero or less becomes 800 inside the watcher.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setSendClickListener(View.OnClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The content is set again from layoutId, so layoutId must name a valid layout by the time
        // the dialog is first shown.
        setContentView(layoutId);

        // Any failure while finding or casting views is printed and swallowed, leaving the dialog
        // with whatever was set up before it.
        try {
            RelativeLayout easyDialogInputRoot = (RelativeLayout) findViewById(R.id.easy_dialog_js_ui_input);
            ViewGroup.LayoutParams params = easyDialogInputRoot.getLayoutParams();
            params.width = PreviewConstants.getScreenWidth(context);
            easyDialogInputRoot.setLayoutParams(params);
            inputEdit = (DialogInputEditText) findViewById(R.id.et_easy_js_ui_input);
            sendButton = (Button) findViewById(R.id.btn_easy_js_ui_input_send);

            if (!TextUtils.isEmpty(sendText)) {
                sendButton.setText(sendText);
            }

            // 设置默认文案为“发送”
            sendButton.setText(!TextUtils.isEmpty(sendText)? sendText : context.getString(R.string.send));
            sendButton.setOnClickListener(sendClickListener);

            // This first check sees only text from the layout itself, because the stored inputText
            // is applied further down, and it uses the raw maxLength rather than the watcher's 800
            // fallback.
            if (TextUtils.isEmpty(getInputText())) {
                sendButton.setEnabled(false);
            } else {
                // 根据输入内容长度判断是否禁用发送按钮
                if (null != getInputText() && (getInputText().length() < minLength || getInputText().length() > maxLength)) {
                    sendButton.setEnabled(false);
                }
            }
            // Attached before setInputText so the stored text passes through the watcher and sets
            // the button state.
            inputEdit.addTextChangedListener(new InputLengthWatcher(inputEdit, minLength, maxLength, sendButton));

            if(!TextUtils.isEmpty(hintText)) {
                inputEdit.setHint(hintText);
            }

            setInputText(inputText);

            // 设置最大行数
            inputEdit.setMaxLines(4);

            // Back pressed in the field cancels the whole dialog, which goes through dismiss and
            // so also hides the keyboard.
            inputEdit.setOnEditTextKeyBackListener(new DialogInputEditText.OnEditTextKeyBackListener() {
                @Override
                public void onKeyBack() {
                    LogUtil.log(TAG, "onKeyBack....");
                    EasyJsUiInputDialog.this.cancel();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window is torn down, while getCurrentFocus can still
        // return the dialog's focused view.
        hideKeyboard();
        super.dismiss();
    }

    public void refreshSoftInput(){
        View view = getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null || inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        inputManager.showSoftInput(getCurrentFocus(), 0);
    }

    private void hideKeyboard(){
        View view = getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null || inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Enables the send button only for non-empty text at least minLength long and trims text past
     * maxLength by deleting characters before the caret.
     */
    public static class InputLengthWatcher implements TextWatcher {
        private int maxLength;

        private EditText editText;

        private int minLength;

        private Button sendButton;

        public InputLengthWatcher(EditText editText, int minLength, int maxLength, Button button) {
            this.maxLength = maxLength > 0 ? maxLength : 800;

            this.editText = editText;

            this.minLength = minLength;

            this.sendButton = button;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null == editText) {
                return;
            }

            int selStartIndex = editText.getSelectionStart();
            int selEndIndex2 = editText.getSelectionEnd();
            // Removed while editing so the deletions below do not re-enter this method; it is
            // added back at the end.
            editText.removeTextChangedListener(this);

            // The button state comes from the length before trimming; since longer text is then
            // cut to the max, over-long text still ends enabled.
            if (0 == s.toString().length()) {
                sendButton.setEnabled(false);
            } else if (s.toString().length() < minLength) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
            // Each pass deletes the character just before the caret, so pasted text is trimmed
            // from its own end. With max 5, "abcXYde" with the caret after Y loses Y, then X,
            // leaving "abcde" with the caret at 3. A caret at 0 first moves to the end.
            while (s.toString().length() > maxLength) {
                if (selStartIndex <= 0) {
                    selStartIndex = selEndIndex2 = s.length();
                }
                s.delete(selStartIndex - 1, selEndIndex2);
                selStartIndex--;
                selEndIndex2--;
            }
            editText.setSelection(selStartIndex);
            editText.addTextChangedListener(this);
        }

    }
}
