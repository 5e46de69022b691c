package app.lorvoza.com.saas.module_usercenter.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.widget.PwdSettingView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_usercenter.R;
import app.lorvoza.com.saas.module_usercenter.requests.ModifyPassword;

import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

/**
 * Changes the account's password: the current password, then the new one twice. The server
 * checks the current password; the screen closes once the change is accepted.
 */
public class ModifyPasswordActivity extends BaseActivity1 {

    private PwdSettingView oldPassword;
    private PwdSettingView newPassword;
    private PwdSettingView confirmPassword;
    private Button sure;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(R.string.modifypwd);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menu2Listener(View view) {
            }

            @Override
            public void menuListener(View view) {
            }
        });

        oldPassword = (PwdSettingView) findViewById(R.id.pwd_old);
        newPassword = (PwdSettingView) findViewById(R.id.pwd_new);
        confirmPassword = (PwdSettingView) findViewById(R.id.pwd_confirm);
        sure = (Button) findViewById(R.id.btn_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String oldPwd = oldPassword.getPwd();
        String newPwd = newPassword.getPwd();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show2("请输入当前密码");
            return;
        }
        if (!SettingPasswordActivity.checkNewPassword(newPwd, confirmPassword.getPwd())) {
            return;
        }
        if (newPwd.equals(oldPwd)) {
            ToastUtils.show2("新密码不能与当前密码相同");
            return;
        }
        sure.setEnabled(false);
        RequestExecutor.execute(this, ModifyPassword.createRequest(oldPwd, newPwd), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                sure.setEnabled(true);
                ToastUtils.show2(baseBean.getErrorMsg());
                if (baseBean.getResultCode() == 200) {
                    finish();
                }
            }
        });
    }
}
