/*
 * Reads a user name from the bound text field and, when it is not empty, routes to the user center
 * page with the name as an extra. Its views and click handler are bound by the generated
 * ViewBinding class.
 */
package app.lorvoza.com.saas.module_login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;

import butterknife.BindView;
import butterknife.OnClick;

import unnamed.RouteNavigator;

/**
 * 类描述：登录模块测试页面
 */
public class LoginModuleTestActivity extends BaseActivity {

    @BindView(R.id.et_login_module_username)
    EditText etLoginModuleUsername;
    @BindView(R.id.btn_login_module_main)
    Button btnLoginModuleMain;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_test;
    }


    @Override
    public void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RouteNavigator.getInstance().inject(this);
    }


    @OnClick(R.id.btn_login_module_main)
    public void onViewClicked() {
        // Trimming means input made only of whitespace counts as empty, so it shows the toast
        // instead of navigating.
        String temp = etLoginModuleUsername.getText().toString().trim();
        if (TextUtils.isEmpty(temp)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The receiving page must read the name under the key extra_module_login_user_name.
        RouteNavigator.getInstance().build("/module_usercenter/main")
                .withString("extra_module_login_user_name", temp)
                .withDefaults()
                .navigate();

    }
}
