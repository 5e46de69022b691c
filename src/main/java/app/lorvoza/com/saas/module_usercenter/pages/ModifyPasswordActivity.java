/*
 * Collects the current password and the new one typed twice, checks them on the device and sends a
 * change request. The confirm button is disabled while the request runs. The screen closes only
 * when the server answers with result code 200. The new-password checks come from
 * SettingPasswordActivity.checkNewPassword, so both screens refuse the same input with the same
 * messages.
 */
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
import app.lorvoza.com.saas.module_usercenter.R2;
import app.lorvoza.com.saas.module_usercenter.requests.ModifyPassword;

import butterknife.BindView;

import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

/**
 * Changes the account's password: the current password, then the new one twice. The server
 * checks the current password; the screen closes once the change is accepted.
 */
public class ModifyPasswordActivity extends BaseActivity1 {

    @BindView(R2.id.titlebar)
    TitleBarView mTitleBar;
    @BindView(R2.id.pwd_old)
    PwdSettingView mOldPassword;
    @BindView(R2.id.pwd_new)
    PwdSettingView mNewPassword;
    @BindView(R2.id.pwd_confirm)
    PwdSettingView mConfirmPassword;
    @BindView(R2.id.btn_sure)
    Button mSure;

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
        mTitleBar.setBackIcon(R.drawable.back);
        mTitleBar.setTitleBarText(R.string.modifypwd);
        // Only the back button does anything; the two menu callbacks are left empty.
        mTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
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
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String oldPwd = mOldPassword.getPwd();
        String newPwd = mNewPassword.getPwd();
        // Checks run in order: empty current password, then the new password and its repetition,
        // then sameness with the current one. The first failure shows its toast and stops.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show2("请输入当前密码");
            return;
        }
        // checkNewPassword shows its own toast, so nothing more is shown here when it returns
        // false.
        if (!SettingPasswordActivity.checkNewPassword(newPwd, mConfirmPassword.getPwd())) {
            return;
        }
        // Reached only with a non-empty newPwd, because checkNewPassword rejects null and empty,
        // so equals is never called on null here.
        if (newPwd.equals(oldPwd)) {
            ToastUtils.show2("新密码不能与当前密码相同");
            return;
        }
        // Blocks a second request from a double tap until onNext enables the button again.
        mSure.setEnabled(false);
        RequestExecutor.execute(this, ModifyPassword.createRequest(oldPwd, newPwd), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                mSure.setEnabled(true);
                // The server's message is shown on success and on failure alike.
                ToastUtils.show2(baseBean.getErrorMsg());
                // Any other code leaves the screen open with the fields as typed, so the user can
                // correct them and retry.
                if (baseBean.getResultCode() == 200) {
                    finish();
                }
            }
        });
    }
}
