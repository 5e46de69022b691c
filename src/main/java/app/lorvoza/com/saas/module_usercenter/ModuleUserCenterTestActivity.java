/*
 * Shows the username passed through the route intent in a single text view.
 */
package app.lorvoza.com.saas.module_usercenter;

import android.os.Bundle;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;

import butterknife.BindView;

import unnamed.RouteNavigator;

public class ModuleUserCenterTestActivity extends BaseActivity {
    /**
     * Package-private so that the generated injector in this package can assign it directly.
     */
    String username;
    @BindView(R2.id.tv_usercenter_test_username)
    TextView tvUsercenterTestUsername;

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.module_act_usercenter_test;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before setText; otherwise the view would show the field's default
        // null.
        RouteNavigator.getInstance().inject(this);
        tvUsercenterTestUsername.setText(username);
    }
}
