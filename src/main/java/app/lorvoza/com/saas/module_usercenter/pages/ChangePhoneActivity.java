/*
 * Lets the user replace the stored phone number in two steps: request an SMS code for the new
 * number, then submit the number, the code, the area and the random key that the code request
 * returned. initView wires the clear buttons, text watchers, area picker and both submit handlers,
 * and initData fills in the current number and area from SpUtils. Asking for a code starts a
 * one-second Timer countdown that keeps the send button disabled; a failed request or the end of
 * the countdown enables it again. On success the new number and area are saved, a local
 * "refresh_avatar" broadcast is sent and the screen closes.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.CaptchaBean;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_login.area.SmsAreaActivity;
import app.lorvoza.com.saas.module_login.area.SmsAreaFragment;
import app.lorvoza.com.saas.module_usercenter.R;
import app.lorvoza.com.saas.module_usercenter.R2;
import app.lorvoza.com.saas.module_usercenter.requests.ChangePhone;

import butterknife.BindView;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BeanResultObserver;
import unnamed.CaptchaRequests;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class ChangePhoneActivity extends BaseActivity1 {

    @BindView(R2.id.titlebar)
    TitleBarView titleBarView;
    @BindView(R2.id.oldnumber_block)
    LinearLayout mOldNumberBlock;
    @BindView(R2.id.old_number)
    TextView mOldNumber;
    @BindView(R2.id.input_number)
    EditText mInputNumber;
    @BindView(R2.id.input_code)
    EditText mInputCode;
    @BindView(R2.id.btn_sendcode)
    TextView mSendCode;
    @BindView(R2.id.btn_sure)
    Button mSure;
    @BindView(R2.id.ib_clear_number)
    ImageButton ibClearNumber;
    @BindView(R2.id.ib_clear_secode)
    ImageButton ibClearSecode;
    /**
     * Timer and task of the send-code countdown, created by startCount and cancelled by
     * changeGetCodeState or cancleTimer.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Current number read from SpUtils in initData and shown only in the old-number label.
     */
    private String phoneNumber;
    /**
     * 获取验证码成功会返回随机数，修改手机号必须带上随机数
     */
    private String randomKey = "";
    /**
     * Area prefix sent with the code request; set from storage or "+86" in initData, then replaced
     * by the picker's result.
     */
    private String areaCode = "+86";
    /**
     * Exact digit count a number needs before a code can be sent or the change submitted; it stays
     * 11 until the area picker returns another length.
     */
    private int numLen = 11;
    @BindView(R2.id.tv_area)
    TextView mTvAreaCode;
    /**
     * Seconds the send button stays disabled after a code is requested.
     */
    public static final int CODE_COUNTDOWN_TIME = 60;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are set up first, then the stored number and area are written into the views.
        initView();
        initData();
    }

    private void initData() {
        // The trim() below needs getTel to return a non-null string.
        phoneNumber = SpUtils.getTel();
        areaCode = SpUtils.getArea();
        // An empty stored area falls back to "+86", so both the label and the code request carry a
        // prefix.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = "+86";
        }
        mTvAreaCode.setText(areaCode);
        mOldNumberBlock.setVisibility(View.VISIBLE);
        mOldNumber.setText("当前手机号：" + phoneNumber.trim());
    }

    private void initView() {
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText("修改手机号");
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                ChangePhoneActivity.this.onBackPressed();
            }

            @Override
            public void menu2Listener(View menu2) {

            }

            @Override
            public void menuListener(View menu) {

            }
        });
        // The clear buttons only empty their field; the text watchers below then hide the button
        // and update Sure.
        ibClearNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePhoneActivity.this.mInputNumber.getText().clear();
            }
        });
        ibClearSecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePhoneActivity.this.mInputCode.getText().clear();
            }
        });
        mInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each edit re-evaluates the Sure button and shows the clear icon only while the field
            // has text.
            @Override
            public void afterTextChanged(Editable editable) {
                setSureState();
                if (!TextUtils.isEmpty(editable.toString())) {
                    ibClearNumber.setVisibility(View.VISIBLE);
                } else {
                    ibClearNumber.setVisibility(View.GONE);
                }
            }
        });
        mInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setSureState();
                if (!TextUtils.isEmpty(editable.toString())) {
                    ibClearSecode.setVisibility(View.VISIBLE);
                } else {
                    ibClearSecode.setVisibility(View.GONE);
                }
            }
        });
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejects an empty number, or one whose length differs from numLen (10 digits when
                // numLen is 11), before any request is made.
                if (mInputNumber.getText().length() == 0) {
                    ToastUtils.show2("请输入手机号");
                    return;
                } else if (mInputNumber.getText().length() != numLen) {
                    ToastUtils.show2("请输入正确的手机号");
                    return;
                }
                // getCode repeats the same check through checkTelEmpty before starting the
                // countdown.
                getCode();

            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same checks as the send button, plus a non-empty code; randomKey is sent as it
                // stands, so it is empty if no code request has succeeded yet.
                if (mInputNumber.getText().length() == 0) {
                    ToastUtils.show2("请输入手机号");
                    return;
                } else if (mInputNumber.getText().length() != numLen) {
                    ToastUtils.show2("请输入正确的手机号");
                    return;
                } else if (mInputCode.getText().length() == 0) {
                    ToastUtils.show2("请输入验证码");
                    return;
                }

                // The area comes from the label text, while getCode sends the areaCode field; both
                // are set together in initData and by the picker.
                RequestExecutor.execute(ChangePhoneActivity.this, ChangePhone.createRequest(mTvAreaCode.getText().toString(),
                        mInputNumber.getText().toString(), mInputCode.getText().toString(), randomKey), new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        onChangedPhone(baseBean);
                    }
                });
            }
        });

        mTvAreaCode = (TextView) findViewById(R.id.tv_area);
        mTvAreaCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's answer comes back through onActivityResult with the new area and
                // its number length.
                SmsAreaActivity.startForResult(ChangePhoneActivity.this);
            }
        });
    }


    /**
     * Returns true only when the number is non-empty and exactly numLen long; an empty number also
     * moves focus back to the number field.
     */
    private boolean checkTelEmpty() {
        if (TextUtils.isEmpty(mInputNumber.getText().toString())) {
            ToastUtils.show2("请输入手机号");
            mInputNumber.requestFocus();
            return false;
        } else if (numLen != mInputNumber.getText().toString().length()) {
            ToastUtils.show2("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    private void getCode() {
        if (!checkTelEmpty()) {
            return;
        }
        // The button is disabled and the countdown started before the request is sent, so it stays
        // unclickable while the request is in flight.
        changeGetCodeState(false, CODE_COUNTDOWN_TIME);
        mInputCode.requestFocus();
        RequestExecutor.execute(this, CaptchaRequests.createRequest(areaCode,
                mInputNumber.getText().toString(), CaptchaRequests.types[3]), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseBean) {
                onGetSmsCode(baseBean);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area picker's request code with a result intent updates the area; if the length
        // extra is absent, getIntExtra gives numLen 0.
        if (requestCode == SmsAreaActivity.START_FOR_RESULT_CODE && data != null) {
            areaCode = data.getStringExtra(SmsAreaFragment.AREA_CODE);
            numLen = data.getIntExtra(SmsAreaFragment.AREA_NUM_LEN, 0);
            mTvAreaCode.setText(areaCode);
        }
    }

    /**
     * Sure is clickable, with the active background, only while both number and code are
     * non-empty; otherwise it is disabled and grayed.
     */
    private void setSureState() {
        if (TextUtils.isEmpty(mInputNumber.getText().toString()) || TextUtils.isEmpty(mInputCode.getText().toString())) {
            mSure.setClickable(false);
            mSure.setBackgroundResource(R.drawable.gray_4radius_shape);
        } else {
            mSure.setClickable(true);
            mSure.setBackgroundResource(R.drawable.bg_4radius_shape);
        }
    }

    private void onGetSmsCode(BaseBean baseBean) {
        // Code 200 stores the random key that the change request must carry; any other code stops
        // the countdown and enables sending again. The server message is shown either way.
        if (baseBean.getResultCode() == 200) {
            randomKey = ((CaptchaBean) baseBean).getResult().getRandom_key();
        } else {
            // 获取验证码失败
            changeGetCodeState(true, 0);
        }
        ToastUtils.show2(baseBean.getErrorMsg());
    }

    private void onChangedPhone(BaseBean baseBean) {
        // The active background is restored whatever the result.
        mSure.setBackgroundResource(R.drawable.bg_4radius_shape);
        // On 200 the broadcast makes MainPersonalCenterFragment clear its request timestamp and
        // reload the profile; then the new number and the area label's text are saved and the
        // screen closes.
        if (baseBean.getResultCode() == 200) {
            // 发送广播通知刷新头像
            Intent intent = new Intent("refresh_avatar");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            SpUtils.setTel(mInputNumber.getText().toString());
            SpUtils.setArea(mTvAreaCode.getText().toString());
            ChangePhoneActivity.this.finish();
        }
        ToastUtils.show2(baseBean.getErrorMsg());
    }

    /**
     * enable true restores the send label and color, cancels the countdown task and drops the
     * Timer reference; false sets the muted color and starts a countdown of downTime seconds.
     * Clickability follows enable in both cases.
     */
    private void changeGetCodeState(boolean enable, int downTime) {
        if (enable) {
            mSendCode.setText(getString(app.lorvoza.com.saas.module_login.R.string.get_identifycode));
            mSendCode.setTextColor(getResources().getColor(app.lorvoza.com.saas.module_login.R.color.bottom_selected));
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            if (mTimer != null) {
                mTimer = null;
            }
        } else {
            mSendCode.setTextColor(getResources().getColor(app.lorvoza.com.saas.module_login.R.color.font_content));
            // 启动倒计时获取验证码
            startCount(downTime);
        }
        mSendCode.setClickable(enable);
    }

    /**
     * Ticks on the UI thread every 1000 ms, starting at once. With second 60 the label shows 60s,
     * 59s … 1s; on the 61st tick the count is 0, so the send button is restored, which cancels the
     * task.
     */
    public void startCount(final int second) {

        // One-element array, so the anonymous Runnable can decrement a count held by a final
        // local.
        final int[] count = {second};
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (count[0] > 0) {
                            mSendCode.setText(getString(R.string.get_identifycode_again, count[0] + "s"));
                        } else {
                            changeGetCodeState(true, second);
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                        }
                        count[0]--;
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);

    }

    @Override
    public void onDestroy() {
        // Timer and task are cancelled before teardown, so the countdown stops scheduling label
        // updates.
        cancleTimer();
        super.onDestroy();
        if (mInputCode != null) {
            mInputCode = null;
        }
        if (mInputNumber != null) {
            mInputNumber = null;
        }

    }

    private void cancleTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
