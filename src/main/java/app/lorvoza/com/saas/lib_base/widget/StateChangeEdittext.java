/*
 * An EditText that, on every text change, tells an optional StateChangeManager whether it holds
 * any characters, using the field itself as the key, and then runs the normal text handling.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class StateChangeEdittext extends EditText {
    private StateChangeManager mStateChangeManager;

    public void setChangeListener(StateChangeManager mStateChangeManager) {
        this.mStateChangeManager = mStateChangeManager;
    }

    public StateChangeEdittext(Context context) {
        super(context);
    }

    public StateChangeEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        // Checks the untrimmed length, so a field holding only spaces reports true.
        if (text.toString().length() == 0) {
            // The null check also covers text changes made before setChangeListener is called.
            if (mStateChangeManager != null)
                mStateChangeManager.stateChange(this, false);
        } else {
            if (mStateChangeManager != null)
                mStateChangeManager.stateChange(this, true);
        }
        super.onTextChanged(text, start, before, count);
    }


    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }


}
