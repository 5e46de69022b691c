/*
 * Runs a login screen that signs the user in with a phone number and an SMS code, carrying a bind
 * code supplied through newInstance. The user can pick an area code in SmsAreaActivity;
 * onActivityResult then updates areaCode and the expected number length numberLen, which
 * checkTelEmpty uses. getCode checks the number, locks the code button behind a countdown and
 * requests a code; a successful reply stores randomKey, and doOtherLogin refuses to send until
 * randomKey is set. A successful login saves the returned tokens, routes to the company-choice
 * screen and finishes the host activity. mTimer and mTimerTask are shared by startCount,
 * changeGetCodeState and onDestroy.
 */
package app.lorvoza.com.saas.module_login.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.CaptchaBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.module_login.area.SmsAreaActivity;
import app.lorvoza.com.saas.module_login.area.SmsAreaFragment;
import app.lorvoza.com.saas.module_login.bean.OtherLoginEBean;
import app.lorvoza.com.saas.module_login.bean.OtherLoginEData;
import app.lorvoza.com.saas.module_login.bean.TokenInfo;
import app.lorvoza.com.saas.module_login.requests.OtherLogin;

import butterknife.BindView;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.CaptchaRequests;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.StringUtil;
import unnamed.RouteNavigator;
import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;

/**
 * 功能:其它登录方式的登录Fragment
 */

public class OtherLoginFragment extends BaseFragment1 {
  /**
   * Seconds the code button stays locked after a request; getCode passes it to changeGetCodeState.
   */
  public static final int CODE_COUNTDOWN_TIME = 60;
  @BindView(R.id.tv_area)
  TextView mTvArea;
  @BindView(R.id.et_username)
  EditText mUserName;
  @BindView(R.id.ib_clear_username)
  ImageButton mClearUserName;
  @BindView(R.id.et_identifycode)
  EditText mIdentifyCode;
  @BindView(R.id.ll_dentifycode)
  LinearLayout ll_dentifycode;
  @BindView(R.id.ib_clear_identifycode)
  ImageButton mClearIdentifyCode;
  @BindView(R.id.btn_getidentifycode)
  TextView mGetCode;
  @BindView(R.id.btn_login)
  TextView mLogin;
  @BindView(R.id.view_parent)
  RelativeLayout parentView;
  @BindView(R.id.view_line)
  View viewLine;
  /**
   * The bind code is stored in the fragment arguments, so initView can read it back and
   * doOtherLogin can send it with the login request.
   */
  public static OtherLoginFragment newInstance(String bindcode) {
    OtherLoginFragment fragment = new OtherLoginFragment();
    Bundle bundle = new Bundle();
    bundle.putString("bindcode", bindcode);
    fragment.setArguments(bundle);
    return fragment;
  }
  @BindView(R.id.iv_back)
  ImageView iv_back;
  private int codeRemainTime;

  /**
   * Default area code, paired with numberLen 11; both change only when onActivityResult gets an
   * area selection.
   */
  private String areaCode = "+86";
  private int numberLen = 11;
  private Timer mTimer;
  private TimerTask mTimerTask;

  /**
   * Stays null until onGetSmsCode gets a 200 reply, so checkCodeEmpty blocks login until a code
   * request has succeeded.
   */
  private String randomKey;
  /**
   * Captcha type sent with every code request from this screen.
   */
  private String msg_type = LoginFragment.CAPTCHA_TYPE_BIND;
  private long code_exit_time;
  String bindCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public int getLayoutId() {
    return app.lorvoza.com.saas.module_login.R.layout.fragment_otherlogin;
  }

  @Override
  public void initView() {
    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    mTvArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SmsAreaActivity.startForResult(getActivity());
      }
    });
    mClearUserName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mUserName.getText().clear();
      }
    });
    mClearIdentifyCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mIdentifyCode.getText().clear();


      }
    });
    mGetCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getCode();
      }
    });
    mLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doOtherLogin();
      }
    });

    mUserName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // strip any spaces typed or pasted into the phone number
        if (s.toString().contains(" ")) {
          // Splitting on single spaces and joining the pieces drops every space. setText fires
          // this watcher again, but the new text has no spaces, so the second pass does nothing.
          String[] tmp = s.toString().split(" ");
          String str = "";
          for (int i = 0; i < tmp.length; i++) {
            str += tmp[i];
          }
          mUserName.setText(str);
          mUserName.setSelection(start);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear button is shown only while the field has text.
        if (s.toString().length() == 0)
          mClearUserName.setVisibility(View.INVISIBLE);
        else
          mClearUserName.setVisibility(View.VISIBLE);
      }
    });
    mIdentifyCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(" ")) {
          String[] tmp = s.toString().split(" ");
          String str = "";
          for (int i = 0; i < tmp.length; i++) {
            str += tmp[i];
          }
          mIdentifyCode.setText(str);
          mIdentifyCode.setSelection(start);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s.toString().length() == 0)
          mClearIdentifyCode.setVisibility(View.INVISIBLE);
        else
          mClearIdentifyCode.setVisibility(View.VISIBLE);
      }
    });
    // Returning false leaves the keyboard's default handling in place after the GO key starts the
    // login.
    mIdentifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_GO){
          doOtherLogin();
        }
        return false;
      }
    });
    // getArguments() is set only by newInstance; creating the fragment another way leaves it null
    // here.
    bindCode = getArguments().getString("bindcode");
  }

  /**
   * The button is locked and the countdown started before the request is sent, so repeated taps
   * can't send duplicate requests. onGetSmsCode unlocks it if the reply is not 200.
   */
  private void getCode() {
    if (!checkTelEmpty()) return;
    changeGetCodeState(false, CODE_COUNTDOWN_TIME);
    mIdentifyCode.requestFocus();
    RequestExecutor.execute(getActivity(), CaptchaRequests.createRequest(areaCode, mUserName.getText().toString(), msg_type), new BeanResultObserver() {
      @Override
      public void onNext(BaseBean baseBean) {
        onGetSmsCode(baseBean);
      }
    });

  }

  /**
   * Checks both the phone number and the code before sending the number, code, randomKey and
   * bindCode in one request.
   */
  void doOtherLogin() {
    if (!checkTelEmpty()) return;
    if (!checkCodeEmpty()) return;
    RequestExecutor.execute(getActivity(), OtherLogin.createRequest(areaCode,
        mUserName.getText().toString(), mIdentifyCode.getText().toString(), randomKey, bindCode), new BeanResultObserver() {
      @Override
      public void onNext(BaseBean baseBean) {
        onOtherLogin(baseBean);
      }
    });

  }

  /**
   * Three checks run in order: the field is not empty, its length equals numberLen, and
   * StringUtil.isPhoneNumber accepts it. With the default +86, a 10-digit entry fails the length
   * check and is never passed to isPhoneNumber.
   */
  private boolean checkTelEmpty() {
    if (TextUtils.isEmpty(mUserName.getText().toString())) {
      ToastUtils.showCentered("请输入手机号");
      mUserName.requestFocus();
      return false;
    }
    if (!(numberLen == mUserName.getText().toString().length())) {
      ToastUtils.show2("请输入正确的手机号码");
      return false;
    }
    if (!StringUtil.isPhoneNumber(mUserName.getText().toString())) {
      ToastUtils.show2("请输入正确的手机号码");
      return false;
    }
    return true;
  }

  private boolean checkCodeEmpty() {
    // An empty randomKey means no code request has succeeded yet, so this check runs before the
    // entered code is looked at.
    if (TextUtils.isEmpty(randomKey)) {
      ToastUtils.showCentered("验证码有误");
      return false;
    }
    if (TextUtils.isEmpty(mIdentifyCode.getText().toString())) {
      ToastUtils.showCentered("请输入验证码");
      mIdentifyCode.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * The count is a one-element array so the inner Runnable can change it. The task runs right away
   * and then every 1000 ms. With second = 60, ticks 1 to 60 show 60s down to 1s, and tick 61 sees
   * 0 and unlocks the button.
   */
  public void startCount(final int second) {
    final int[] count = {second};
    mTimer = new Timer();
    mTimerTask = new TimerTask() {
      @Override
      public void run() {
        // Ticks arrive on the Timer thread; view updates are posted to the UI thread, and they are
        // skipped once the fragment has no activity.
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (count[0] > 0) {
                mGetCode.setText(BaseApplication.getAppContext().getString(app.lorvoza.com.saas.module_login.R.string.get_identifycode_again, count[0] + "s"));
                codeRemainTime = count[0];
              } else {
                // changeGetCodeState(true, …) cancels the task and sets mTimer to null, so the
                // null check below is false when reached from this call.
                changeGetCodeState(true, second);
                codeRemainTime = 0;
                if (mTimer != null) {
                  mTimer.cancel();
                }
              }
              count[0]--;
            }
          });
        }
      }
    };

    mTimer.schedule(mTimerTask, 0, 1000);
  }

  /**
   * Passing true restores the button text and colour and stops any countdown. Passing false greys
   * the button and starts startCount. Clickability is set last in both cases.
   */
  private void changeGetCodeState(boolean isEnable, int second) {

    if (isEnable) {

      mGetCode.setText(getString(app.lorvoza.com.saas.module_login.R.string.get_identifycode));
      mGetCode.setTextColor(getResources().getColor(app.lorvoza.com.saas.module_login.R.color.bottom_selected));
      if (mTimerTask != null) {
        mTimerTask.cancel();
      }
      if (mTimer != null) {
        mTimer.cancel();
        mTimer = null;
      }

    } else {
      mGetCode.setTextColor(getResources().getColor(app.lorvoza.com.saas.module_login.R.color.font_content));
      startCount(second);
    }
    mGetCode.setClickable(isEnable);
  }


  /**
   * Cancelling here stops ticks that would otherwise keep posting updates to views of a destroyed
   * fragment.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mTimerTask != null) {
      mTimerTask.cancel();
      mTimerTask = null;
    }
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }


  /**
   * On 200 the reply is cast to CaptchaBean to read the random key; any other code unlocks the
   * button at once. The server message is shown in both cases.
   */
  private void onGetSmsCode(BaseBean baseBean) {
    if (baseBean.getResultCode() == 200) {
      randomKey = ((CaptchaBean) baseBean).getResult().getRandom_key();
    } else {
      changeGetCodeState(true, 0);
    }
    ToastUtils.show2(baseBean.getErrorMsg());
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both the request and result codes must equal START_FOR_RESULT_CODE. A missing length extra
    // sets numberLen to 0.
    if (SmsAreaActivity.START_FOR_RESULT_CODE == requestCode && SmsAreaActivity.START_FOR_RESULT_CODE == resultCode) {
      areaCode = data.getStringExtra(SmsAreaFragment.AREA_CODE);
      numberLen = data.getIntExtra(SmsAreaFragment.AREA_NUM_LEN, 0);
      mTvArea.setText(areaCode);
    }

  }



  /**
   * On 200 the reply is cast to OtherLoginEBean. Only when token_info is present are the tokens
   * saved and the flow moves on; otherwise nothing further happens. A non-200 reply shows its
   * message only when that message is not empty.
   */
  private void onOtherLogin(BaseBean baseBean) {
    if (baseBean.getResultCode() == 200) {
      BaseApplication.getInstance().setEnableWxKeyForUmeng(true);
      OtherLoginEBean result = (OtherLoginEBean) baseBean;
      if (result != null && result.getResult() != null) {
        OtherLoginEData otherLoginEData = result.getResult();
        if (otherLoginEData.getToken_info() != null) {
          TokenInfo token_info = otherLoginEData.getToken_info();
          SpUtils.savePlatformTokens(token_info.getAccess_token(), token_info.getRefresh_token(), token_info.getExpire_in(), token_info.getRefresh_expire_in());

          // The tokens are saved before navigating so the next screen can read them. Params:
          // logintype "1" and entrance true.
          RouteNavigator.getInstance().fireEventWithParams("/module_company/activity_chose_company")
              .withFlags()
              .addParam("logintype", "1").addParam("entrance", true)
              .go();

          getActivity().finish();
        }
      }
    } else if (baseBean != null && !StringUtil.isEmpty(baseBean.getErrorMsg())) {
      ToastUtils.show2(baseBean.getErrorMsg());
    }
  }

}
