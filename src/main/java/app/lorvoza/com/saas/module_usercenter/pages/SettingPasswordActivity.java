/*
 * Reads the phone number and area code saved in SpUtils, asks the server to text a code to that
 * number, then sends the code, the key returned with it and the new password in one request.
 * getCode and submit share randomKey: submit sends whatever value getCode last stored. The
 * send-code button is tied to a CountDownTimer through setSendCodeEnabled. onDestroy cancels that
 * timer so it stops touching the views once the screen is gone.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.CaptchaBean;
import app.lorvoza.com.saas.lib_base.widget.PwdSettingView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_usercenter.R;
import app.lorvoza.com.saas.module_usercenter.R2;
import app.lorvoza.com.saas.module_usercenter.requests.SetPassword;

import butterknife.BindView;

import unnamed.BeanResultObserver;
import unnamed.CaptchaRequests;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.ToastUtils;

/**
 * Sets the account's first password with an SMS code sent to the account's phone: get a code,
 * enter it and the new password twice, confirm. The screen closes with RESULT_OK once the server
 * has taken the password.
 */
public class SettingPasswordActivity extends BaseActivity1 {

    /** Request code the screen is started with: the one SettingsAccountActivity reloads on. */
    public static final int REQUEST_CODE = 234;

    /** Seconds before another code can be asked for. */
    private static final int CODE_COUNTDOWN_SECONDS = 60;

    @BindView(R2.id.titlebar)
    TitleBarView mTitleBar;
    @BindView(R2.id.tv_phone)
    TextView mPhone;
    @BindView(R2.id.input_code)
    EditText mInputCode;
    @BindView(R2.id.btn_sendcode)
    TextView mSendCode;
    @BindView(R2.id.pwd_new)
    PwdSettingView mNewPassword;
    @BindView(R2.id.pwd_confirm)
    PwdSettingView mConfirmPassword;
    @BindView(R2.id.btn_sure)
    Button mSure;

    /**
     * Area code used by both requests. onCreate sets it to +86 when none is saved.
     */
    private String areaCode;
    /**
     * Phone number from SpUtils. It may be null or empty; getCode then refuses to send, and the
     * label shows nothing after the prefix.
     */
    private String tel;
    /** Returned with the SMS code; the password request must send it back. */
    private String randomKey = "";
    /**
     * The running countdown, or null while the send-code button is enabled. Only
     * setSendCodeEnabled creates it; setSendCodeEnabled and onDestroy cancel it.
     */
    private CountDownTimer countDown;

    /**
     * Opens the screen; the result comes back to activity's onActivityResult under
     * {@link #REQUEST_CODE}. {@code reset} is what the caller passes (false: set the first
     * password); this screen only sets one.
     */
    public static void startForResult(Activity activity, boolean reset) {
        activity.startActivityForResult(new Intent(activity, SettingPasswordActivity.class), REQUEST_CODE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_password;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so a number changed elsewhere while this screen is open is not picked
        // up.
        tel = SpUtils.getTel();
        areaCode = SpUtils.getArea();
        // Same fallback as the other SMS screens, so the code request always has an area.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "+86";
        }
        initViews();
    }

    private void initViews() {
        mTitleBar.setBackIcon(R.drawable.back);
        mTitleBar.setTitleBarText(R.string.settingpwd);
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

        // A null number shows as an empty label, and trim drops spaces around a stored number.
        mPhone.setText("当前手机号：" + (tel == null ? "" : tel.trim()));
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void getCode() {
        // Nothing is requested without a number. The button stays enabled, so the user can tap
        // again.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show2("未获取到当前手机号");
            return;
        }
        // The countdown starts at once and is undone if the server refuses to send a code.
        setSendCodeEnabled(false);
        // Focus moves to the code field so the code can be typed as soon as it arrives.
        mInputCode.requestFocus();
        RequestExecutor.execute(this, CaptchaRequests.createRequest(areaCode, tel, CaptchaRequests.types[4]),
                new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The key is kept only on 200, and the cast assumes the captcha request
                        // answers with a CaptchaBean. Any other code re-enables the button at once
                        // instead of waiting out the 60 seconds.
                        if (baseBean.getResultCode() == 200) {
                            randomKey = ((CaptchaBean) baseBean).getResult().getRandom_key();
                        } else {
                            setSendCodeEnabled(true);
                        }
                        // The server's message is shown in both cases.
                        ToastUtils.show2(baseBean.getErrorMsg());
                    }
                });
    }

    private void submit() {
        // The code is trimmed, but the passwords are used exactly as PwdSettingView returns them.
        String code = mInputCode.getText().toString().trim();
        String password = mNewPassword.getPwd();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show2("请输入验证码");
            return;
        }
        if (!checkNewPassword(password, mConfirmPassword.getPwd())) {
            return;
        }
        // Disabled while the request runs; onNext enables it again.
        mSure.setEnabled(false);
        RequestExecutor.execute(this, SetPassword.createRequest(areaCode, tel, code, randomKey, password,
                SetPassword.SETTERTYPE[0]), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                mSure.setEnabled(true);
                ToastUtils.show2(baseBean.getErrorMsg());
                // RESULT_OK is set before finish, so the caller's onActivityResult under
                // REQUEST_CODE sees success. Any other code keeps the screen open.
                if (baseBean.getResultCode() == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Checks a new password and its repetition; shows what is wrong and returns false when they
     * cannot be used.
     */
    static boolean checkNewPassword(String password, String repeated) {
        // TextUtils.isEmpty treats null as empty too, so a null password also ends here.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show2("请输入新密码");
            return false;
        }
        // The comparison is exact, so a trailing space in only one of the two makes them differ. A
        // null repetition never equals a non-empty password.
        if (!password.equals(repeated)) {
            ToastUtils.show2("两次输入的密码不一致");
            return false;
        }
        return true;
    }

    /** Enables the send-code button, or disables it and counts down until it comes back. */
    private void setSendCodeEnabled(boolean enabled) {
        // Any running countdown is stopped first, so at most one timer ever drives the button.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        // Taps are blocked with setClickable while counting down, and the label shows the time
        // left.
        mSendCode.setClickable(enabled);
        if (enabled) {
            mSendCode.setText(R.string.get_identifycode);
            return;
        }
        // Runs for 60 × 1000 = 60000 ms and ticks every 1000 ms.
        countDown = new CountDownTimer(CODE_COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are rounded up by the +1. For example, 59400 ms left gives 59 + 1
                // and shows 60s, and 400 ms left shows 1s.
                mSendCode.setText(getString(R.string.get_identifycode_again, (millisUntilFinished / 1000 + 1) + "s"));
            }

            @Override
            public void onFinish() {
                // Cleared before the call, so setSendCodeEnabled finds no timer to cancel.
                countDown = null;
                setSendCodeEnabled(true);
            }
        };
        countDown.start();
    }

    @Override
    public void onDestroy() {
        // A running timer would keep calling onTick on this screen's views and keep the activity
        // referenced through the anonymous class. Cancelling stops both.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.onDestroy();
    }
}
