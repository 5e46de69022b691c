/*
 * Builds a password field from an inflated layout with a clear button and a show/hide toggle,
 * taking its hint from the view_hint XML attribute. Clicking the toggle switches between masked
 * and visible input and puts the cursor back after the text. Typing shows the clear button only
 * while the trimmed text is non-empty, and reports that state to an optional StateChangeManager.
 * Input is capped at 18 characters.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.lorvoza.com.saas.lib_base.R;

public class PwdSettingView extends FrameLayout {

    private StateChangeManager mStateChangeManager;
    private EditText editText;
    private ImageButton clear;
    private RelativeLayout rlClear;
    private ImageButton see;
    private RelativeLayout rlSee;
    private int[] seePwd = {R.drawable.close_pwd, R.drawable.see_pwd};
    /**
     * Index into seePwd: 0 while masked, 1 while visible; starting at 0 means the first click
     * reveals the text.
     */
    private int count = 0;

    public PwdSettingView(Context context) {
        super(context);
        initView(context, null);
    }

    public PwdSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void setChangeListener(StateChangeManager mStateChangeManager) {
        this.mStateChangeManager = mStateChangeManager;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflation must come first, because the findViewById calls below search the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.pwd_setting_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PwdSettingView);
        String view_hint = typedArray.getString(R.styleable.PwdSettingView_view_hint);

        editText = findViewById(R.id.et_pwd);
        editText.setHint(view_hint);

        clear = findViewById(R.id.ib_clear_pwd);
        rlClear = findViewById(R.id.rl_clear_pwd);

        see = findViewById(R.id.ib_see_pwd);
        rlSee = findViewById(R.id.rl_see_pwd);

        rlSee.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Alternates between 0 and 1: from 0 a click gives 1, showing seePwd[1] with
                // visible text, and the next click returns to 0 and masks the text again.
                count = (count + 1) % 2;
                see.setBackgroundResource(seePwd[count]);
                if (count == 0) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is placed after the text
                // again.
                getFocuse();
            }
        });

        rlClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.getText().clear();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清空按钮
                if (s.toString().trim().length() == 0) {
                    rlClear.setVisibility(INVISIBLE);
                    if (mStateChangeManager != null) {
                        // The key passed to the manager is this watcher instance, so each view
                        // adds one entry.
                        mStateChangeManager.stateChange(this, false);
                    }
                } else {
                    rlClear.setVisibility(VISIBLE);
                    if (mStateChangeManager != null) {
                        mStateChangeManager.stateChange(this, true);
                    }
                }
            }
        });
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)}); // 限制字数的输入框
        typedArray.recycle();
    }

    public String getPwd() {
        return editText.getText().toString().trim();
    }

    public void getFocuse() {
        // The trimmed length is never greater than the real length, so the index is valid; with "
        // ab " the cursor lands at 2, after the "a".
        editText.setSelection(getPwd().length());
    }

}
