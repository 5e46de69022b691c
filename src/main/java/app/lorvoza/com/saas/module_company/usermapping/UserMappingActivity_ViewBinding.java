/*
 * Binds UserMappingActivity's views from a layout source and undoes that binding. The constructor
 * looks up each required view by id, stores it in the matching activity field, and sets a click
 * listener on the mapping button that calls onViewClicked; unbind clears those fields and the
 * listener. unbind works once: a second call throws IllegalStateException because target is
 * already null.
 */
package app.lorvoza.com.saas.module_company.usermapping;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_company.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserMappingActivity_ViewBinding<T extends UserMappingActivity> implements Unbinder {
    protected T target;
    /**
     * The mapping button is kept here so unbind can remove its click listener.
     */
    private View view2131427390;

    @UiThread
    public UserMappingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
        target.etUserId = Utils.findRequiredViewAsType(source, R.id.et_user_id, "field 'etUserId'", EditText.class);
        target.etUserValidation = Utils.findRequiredViewAsType(source, R.id.et_user_validation, "field 'etUserValidation'", EditText.class);
        // Looked up untyped first because the same view serves both the btnMapping field and the
        // click listener; castView then checks that it is a Button.
        view2131427390 = Utils.findRequiredView(source, R.id.btn_mapping, "field 'btnMapping' and method 'onViewClicked'");
        target.btnMapping = Utils.castView(view2131427390, R.id.btn_mapping, "field 'btnMapping'", Button.class);

        // DebouncingOnClickListener filters rapid repeated clicks before calling onViewClicked.
        view2131427390.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View source) {
                target.onViewClicked();
            }
        });

        target.mClearUserId = Utils.findRequiredViewAsType(source, R.id.ib_clear_user_id, "field 'mClearUserId'", ImageButton.class);
        target.mClearValidation = Utils.findRequiredViewAsType(source, R.id.ib_clear_validation, "field 'mClearValidation'", ImageButton.class);
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titlebar = null;
        target.etUserId = null;
        target.etUserValidation = null;
        target.btnMapping = null;
        target.mClearUserId = null;
        target.mClearValidation = null;

        view2131427390.setOnClickListener(null);
        view2131427390 = null;

        this.target = null;
    }
}
