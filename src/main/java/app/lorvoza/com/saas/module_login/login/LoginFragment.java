/*
 * Drives the login screen: a phone number with either an SMS code or a password, SMS-code
 * registration, and WeChat authorization login. Every login path ends in getToken, which trades a
 * one-time login code for platform tokens, stores them, opens company selection and finishes the
 * activity. Two shared fields decide what a tap sends and how the button is labelled: msg_type
 * holds login or register mode, and type holds 0 for code login or 1 for password login. The
 * WeChat result arrives as a local broadcast, which the receiver passes to mHandler (created in
 * onAttach) before the code is posted to the server. A Timer runs the resend countdown, and
 * randomKey from the SMS request must be set before code login or registration.
 */
package app.lorvoza.com.saas.module_login.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.db.StatisticsUtil;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.CaptchaBean;
import app.lorvoza.com.saas.lib_base.entity.PwdSaltBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.lib_base.widget.InputMethodRelativeLayout;
import app.lorvoza.com.saas.lib_base.widget.PwdSettingView;
import app.lorvoza.com.saas.lib_base.wxapi.WXUtil;
import app.lorvoza.com.saas.module_login.R;
import app.lorvoza.com.saas.module_login.R2;
import app.lorvoza.com.saas.module_login.area.SmsAreaActivity;
import app.lorvoza.com.saas.module_login.area.SmsAreaFragment;
import app.lorvoza.com.saas.module_login.bean.LoginBean;
import app.lorvoza.com.saas.module_login.bean.LoginTokenBean;
import app.lorvoza.com.saas.module_login.bean.OtherLoginBean;
import app.lorvoza.com.saas.module_login.bean.OtherLoginData;
import app.lorvoza.com.saas.module_login.requests.GetLoginToken;
import app.lorvoza.com.saas.module_login.requests.IdentifyCodeLogin;
import app.lorvoza.com.saas.module_login.requests.PasswordLogin;
import app.lorvoza.com.saas.module_login.requests.PostOtherLogin;
import app.lorvoza.com.saas.module_login.requests.Register;

import butterknife.BindView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.BeanResultObserver;
import unnamed.ButtonClickListener;
import unnamed.CaptchaRequests;
import unnamed.DialogUtil;
import unnamed.LogUtil;
import unnamed.PasswordEncryptor;
import unnamed.PermissionUtil;
import unnamed.PwdSaltRequest;
import unnamed.RequestExecutor;
import unnamed.RouteNavigator;
import unnamed.SpUtils;
import unnamed.StringUtil;
import unnamed.ToastUtils;
import unnamed.UrlRouter;

public class LoginFragment extends BaseFragment1 implements InputMethodRelativeLayout.OnSizeChangedListenner {
    /**
     * Seconds of resend countdown; getCode passes it through changeGetCodeState(false, …) to
     * startCount.
     */
    public static final int CODE_COUNTDOWN_TIME = 60;
    public static String CAPTCHA_TYPE_LOGIN = "login";
    public static String CAPTCHA_TYPE_REGISTER = "register";
    public static String CAPTCHA_TYPE_BIND = "bind";
    public static String TAG = "LoginFragment";
    /**
     * Request code shared by the permission request in onViewCreated and
     * onRequestPermissionsResult; results carrying any other code are ignored.
     */
    private final int BASIC_PERMISSION_REQUEST_CODE_UUID = 11300;
    /**
     * Set to "wechat" just before doLoinByWx and sent as the provider type in
     * requestInfoForWxLogin.
     */
    String otherLoginType;
    @BindView(R2.id.parentView)
    InputMethodRelativeLayout parentView;
    @BindView(R2.id.version)
    TextView version;
    @BindView(R2.id.changeLogin)
    TextView changeLogin;
    @BindView(R2.id.changeRegister)
    TextView changeRegister;
    @BindView(R2.id.viewLine)
    View viewLine;
    @BindView(R2.id.ll_other_login)
    LinearLayout ll_other_login;
    @BindView(R2.id.iv_other_login)
    ImageView iv_other_login;
    @BindView(R2.id.loginProblem)
    ImageView loginProblem;
    @BindView(R2.id.tv_area)
    TextView mTvArea;
    @BindView(R2.id.et_username)
    EditText mUserName;
    @BindView(R2.id.iv_clear_username)
    ImageButton mClearUserName;
    @BindView(R2.id.tv_get_identifycode)
    TextView mGetCode;
    @BindView(R2.id.ll_dentifycode)
    LinearLayout ll_dentifycode;
    @BindView(R2.id.et_identifycode)
    EditText mIdentifyCode;
    @BindView(R2.id.iv_clear_identifycode)
    ImageButton mClearIdentifyCode;
    @BindView(R2.id.tv_login)
    TextView mLogin;
    @BindView(R2.id.pwdView)
    PwdSettingView pwdView;
    @BindView(R2.id.changeLoginType)
    TextView changeLoginType;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Key returned by a successful SMS code request in onGetSmsCode. checkCodeEmpty blocks code
     * login and registration until it is non-empty, and both requests send it back with the typed
     * code.
     */
    private String randomKey;
    /**
     * Seconds left on the resend countdown, written on each timer tick and reset to 0 when the
     * countdown ends.
     */
    private int codeRemainTime;
    private long code_exit_time;
    /**
     * Dialling prefix sent with every phone-based request. initView replaces it from saved prefs,
     * and onActivityResult replaces it from the area picker.
     */
    private String areaCode = "+86";
    /**
     * Exact digit count that checkTelEmpty requires: 11 for the default prefix, otherwise the
     * picker's value. If the picker omits it, the value becomes 0 and any non-empty number fails
     * the length check.
     */
    private int numberLen = 11;
    /**
     * Also chooses between doLogin and doRegister and picks the label set used by
     * changeLoginState.
     */
    private String msg_type = CAPTCHA_TYPE_LOGIN;  //获取验证码的类型 参数 login/register
    private String buttonText = "登录";
    /**
     * Toggle labels indexed by type: 0 is code login, 1 is password login.
     */
    private String[] loginType;
    /**
     * 0 is SMS code login and 1 is password login; initView sets it from the last saved login
     * type, and the changeLoginType toggle flips it.
     */
    private int type = 0;
    /**
     * Created in onAttach, the same place the receiver is registered, so it exists before the
     * receiver can post to it.
     */
    Handler mHandler;
    /**
     * Repackages the broadcast's code, state and errcode into a message. Only messages whose state
     * equals OTHERLOGIN_STATE_LOGIN are posted, so authorizations carrying any other state, such
     * as the bind state, are ignored here.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("loginbywexin".equals(intent.getAction())) {
                // 获取待携带的数据
                String code = intent.getStringExtra("code");
                String state = intent.getStringExtra("state");
                // A missing errcode defaults to -2, which the handler treats as a cancelled
                // authorization.
                int errcode = intent.getIntExtra("errcode", -2);
                Message msg = new Message();
                Bundle mBundle = new Bundle();
                mBundle.putString("code", code);
                mBundle.putString("state", state);
                mBundle.putInt("errcode", errcode);
                // Message code that the handler built in onAttach checks for.
                msg.what = 2354;
                msg.setData(mBundle);
                if (OTHERLOGIN_STATE_LOGIN.equals(state)) { //微信登录
                    mHandler.sendMessage(msg);
                }
            }

        }
    };
    /**
     * State sent with the last WeChat request; doLoinByWx sets it to OTHERLOGIN_STATE_LOGIN.
     */
    String wxstateTag = "";

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 动态获取读写存储的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks only for the entries of BASIC_PERMISSIONS that are still denied; the answer
            // arrives in onRequestPermissionsResult under the same request code.
            if (!PermissionUtil.hasPermissions(getActivity(), BASIC_PERMISSIONS))
                ActivityCompat.requestPermissions(getActivity(),
                        PermissionUtil.getDeniedPermissions(getActivity(), BASIC_PERMISSIONS),
                        BASIC_PERMISSION_REQUEST_CODE_UUID);
        }
    }

    /**
     * 动态申请权限
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView() {
        // Index order must match type: index 0 is the code-login label and index 1 the password
        // label.
        loginType = new String[]{getString(R.string.pwdlogin), getString(R.string.codelogin)};
        // The help icon shows only when one of the two help-page flags is on; if both are on, the
        // first flag's page opens.
        if (AppConfig.usesLoginHelpPage() || AppConfig.usesLarkLoginHelpPage()) {
            loginProblem.setVisibility(View.VISIBLE);
            loginProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConfig.usesLoginHelpPage()) {
                        UrlRouter.openUrl(getActivity(), "https://static.example/client/logHelp.html");
                    } else if (AppConfig.usesLarkLoginHelpPage()) {
                        UrlRouter.openUrl(getActivity(), "https://static.example/client/logHelpLark.html");
                    }
                }
            });
        } else {
            loginProblem.setVisibility(View.GONE);
        }
        iv_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth request needs the WeChat client, so without it the user gets a toast
                // and no request is sent.
                if (WXUtil.isWeChatAppInstalled(getActivity())) {
                    otherLoginType = "wechat";
                    doLoinByWx();
                } else {
                    ToastUtils.show2("请先下载安装微信客户端");
                }
            }
        });
        version.setText("VERSION" + AppConfig.getVersionName(getContext()));

        mLogin.setText(buttonText);

        // Pre-fills the number and area that onPause saved on an earlier visit.
        if (!TextUtils.isEmpty(SpUtils.getTel())) {
            mUserName.setText(SpUtils.getTel());
            mClearUserName.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(SpUtils.getArea())) {
            areaCode = SpUtils.getArea();
            mTvArea.setText(areaCode);
        }

        mTvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen prefix and number length come back through onActivityResult.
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
                // msg_type decides whether the button submits a login or a registration.
                if (CAPTCHA_TYPE_LOGIN.equals(msg_type)) {
                    doLogin();
                } else {
                    doRegister();
                }
            }
        });

        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces as they are typed or pasted, e.g. "138 0013 8000" becomes
                // "13800138000". setText re-enters this watcher, but that second pass finds no
                // space and does nothing. The cursor returns to start, where the change began.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    mUserName.setText(str1);
                    mUserName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button hides when the field is empty; INVISIBLE keeps its space so the
                // field does not shift.
                if (s.toString().length() == 0) {
                    mClearUserName.setVisibility(View.INVISIBLE);
                } else {
                    mClearUserName.setVisibility(View.VISIBLE);
                }
            }
        });

        mIdentifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space stripping as the phone field, so a pasted code with spaces is sent
                // without them.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    mIdentifyCode.setText(str1);
                    mIdentifyCode.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() == 0) {
                    mClearIdentifyCode.setVisibility(View.INVISIBLE);
                } else {
                    mClearIdentifyCode.setVisibility(View.VISIBLE);
                }
            }
        });

        mIdentifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go key submits with the same login/register choice as the button.
                // Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (CAPTCHA_TYPE_LOGIN.equals(msg_type)) {
                        doLogin();
                    } else {
                        doRegister();
                    }
                }
                return false;
            }
        });

        changeRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChangeRegister();
            }
        });

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Keyboard show and hide events from parentView arrive in onSizeChange.
        parentView.setOnSizeChangedListenner(this);

        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() returns null when no view has focus, so the tapped view's
                // window token is used instead.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        changeLoginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips type 0→1→0, then refreshes which input is visible.
                type++;
                type = type % 2;
                setLoginType();
            }
        });
        // A saved IDENTIFY_CODE_LOGIN reopens the screen in code mode, and any other stored value
        // opens password mode. getToken saves IDENTIFY_CODE_LOGIN after WeChat login too, so that
        // also reopens in code mode.
        if (SpUtils.getLoginType().equals(IDENTIFY_CODE_LOGIN)) {
            type = 0;
        } else {
            type = 1;
        }
        setLoginType();
    }

    /**
     * Shows the code row for type 0 or the password view for type 1, and labels the toggle with
     * loginType[type].
     */
    private void setLoginType() {
        changeLoginType.setText(loginType[type]);
        if (type == 0) {
            ll_dentifycode.setVisibility(View.VISIBLE);
            pwdView.setVisibility(View.GONE);
        } else {
            ll_dentifycode.setVisibility(View.GONE);
            pwdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.error(TAG, "registeLoginByWexin..." + LoginFragment.this);
        // Runs on the main thread. errcode 0 posts the auth code to the server, -2 means the user
        // cancelled, and any other value shows a failure toast.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2354) {
                    String code = msg.getData().getString("code");
                    String state = msg.getData().getString("state");
                    int errcode = msg.getData().getInt("errcode");
                    if (errcode == -2) {
                        ToastUtils.show2("取消授权登录");
                    } else if (errcode == 0) {
                        requestInfoForWxLogin(code, state);
                    } else {
                        ToastUtils.show2("微信登录授权失败");
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginbywexin");
        // Registered on attach and removed in onDetach, so the receiver lives only while the
        // fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDetach() {
        LogUtil.error(TAG, "unregisterLoginByWexin..." + LoginFragment.this);
        unregisterLoginByWexin();
        super.onDetach();
    }


    /**
     * 解除广播监听
     */
    private void unregisterLoginByWexin() {
        // Any exception from unregistering is caught and printed so that detaching still
        // completes.
        if (null != receiver) {
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a loading dialog, then sends the provider type, auth code, state, app id and client
     * id. The reply goes to onPostOtherLogin, which dismisses the dialog.
     */
    void requestInfoForWxLogin(String code, String state) {
        DialogUtil.showLoading(getActivity());
        String appid = AppConfig.getWxOpenSdkAppId();
        String clientid = AppConfig.getClientId();
        RequestExecutor.execute(getActivity(), PostOtherLogin.createRequest(otherLoginType, code, state, appid, clientid)
                , new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        LoginFragment.this.onPostOtherLogin(baseBean);
                    }
                });
    }

    private void getCode() {
        // An invalid number starts no countdown and sends no request.
        if (!checkTelEmpty()) {
            return;
        }
        // The button is disabled and the countdown started before the request, so it cannot be
        // tapped twice; onGetSmsCode re-enables it if the request fails.
        changeGetCodeState(false, CODE_COUNTDOWN_TIME);
        mIdentifyCode.requestFocus();

        // msg_type tells the server whether the code is for login or for registration.
        RequestExecutor.execute(getActivity(), CaptchaRequests.createRequest(areaCode, mUserName.getText().toString(), msg_type)
                , new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        LoginFragment.this.onGetSmsCode(baseBean);
                    }
                });

    }

    void doLoinByWx() {
        String appid = AppConfig.getWxOpenSdkAppId();
        // The cast requires the host activity to be LoginActivity.
        IWXAPI api = WXAPIFactory.createWXAPI((LoginActivity) getActivity(), appid);
        // Registers the app id with the SDK before the request is sent.
        api.registerApp(appid);
        DialogUtil.showLoading(getActivity());
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. The state comes back in the broadcast, where the receiver
        // matches it against OTHERLOGIN_STATE_LOGIN.
        req.scope = "snsapi_userinfo";
        wxstateTag = OTHERLOGIN_STATE_LOGIN;
        req.state = wxstateTag;
        api.sendReq(req);
    }

    /**
     * Switches to login mode. It shows third-party login, enlarges the login tab and makes it
     * unclickable, shrinks the register tab and makes it clickable, clears the code and resets the
     * code button.
     */
    private void setChangeLogin() {
        ll_other_login.setVisibility(View.VISIBLE);
        msg_type = CAPTCHA_TYPE_LOGIN;
        mIdentifyCode.getText().clear();
        mLogin.setText(getText(R.string.login));
        changeLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp30));
        changeLogin.setTextColor(getResources().getColor(R.color.color_333333));
        changeLogin.setClickable(false);
        changeRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp18));
        changeRegister.setTextColor(getResources().getColor(R.color.font_content));
        changeRegister.setClickable(true);

        changeGetCodeState(true, 0);
    }

    /**
     * Mirror of setChangeLogin for register mode; third-party login becomes INVISIBLE so the
     * layout keeps its space.
     */
    private void setChangeRegister() {
        ll_other_login.setVisibility(View.INVISIBLE);
        msg_type = CAPTCHA_TYPE_REGISTER;
        mLogin.setText(getText(R.string.register));
        mIdentifyCode.getText().clear();
        changeRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp30));
        changeRegister.setTextColor(getResources().getColor(R.color.color_333333));
        changeRegister.setClickable(false);
        changeLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp18));
        changeLogin.setTextColor(getResources().getColor(R.color.font_content));
        changeLogin.setClickable(true);

        changeGetCodeState(true, 0);
    }

    /**
     * Values stored through SpUtils.setLoginType; initView reads them back to choose the starting
     * mode.
     */
    public static final String IDENTIFY_CODE_LOGIN = "identifyCode";
    public static final String PASSWORD_LOGIN = "password";
    /**
     * WeChat state values; this screen's receiver handles only the login one.
     */
    public static final String OTHERLOGIN_STATE_BIND = "wxBindState";
    public static final String OTHERLOGIN_STATE_LOGIN = "wxLoginState";

    private void doLogin() {
        // Type 0 sends the number, code and randomKey in one request; type 1 first fetches a salt
        // and then sends the password encrypted with it.
        switch (type) {
            case 0://验证码登录
                if (!checkTelEmpty()) {
                    return;
                }

                if (!checkCodeEmpty()) {
                    return;
                }

                RequestExecutor.execute(getActivity(), IdentifyCodeLogin.createRequest(areaCode, mUserName.getText().toString(), mIdentifyCode.getText().toString(), randomKey)
                        , new BeanResultObserver() {
                            @Override
                            public void onNext(BaseBean baseBean) {
                                LoginFragment.this.onLogin(baseBean);
                            }
                        });
                // Shows the logging-in state and blocks taps until onLogin restores the button.
                changeLoginState(false);
                break;
            case 1:
                if (!checkTelEmpty()) {
                    return;
                }
                if (!checkPasswordEmpty()) {
                    return;
                }
                // Password login is two chained requests: first the salt for this number, then the
                // login with the password encrypted using that salt.
                RequestExecutor.execute(getActivity(), PwdSaltRequest.createRequest(PwdSaltRequest.paths[0], areaCode, mUserName.getText().toString())
                        , new BeanResultObserver() {
                            @Override
                            public void onNext(BaseBean baseBean) {
                                if (baseBean.getResultCode() == 200) {
                                    PwdSaltBean saltBean = (PwdSaltBean) baseBean;
                                    String passwordtxt = PasswordEncryptor.encrypt(pwdView.getPwd(), saltBean.getResult().getSalt());
                                    RequestExecutor.execute(getActivity(), PasswordLogin.createRequest(areaCode, mUserName.getText().toString(), passwordtxt)
                                            , new BeanResultObserver() {
                                                @Override
                                                public void onNext(BaseBean baseBean) {
                                                    // On success the one-time login_code goes to
                                                    // getToken with entry type "2"; if login_code is
                                                    // empty, nothing further happens.
                                                    if (baseBean.getResultCode() == 200) {
                                                        LoginBean bean = (LoginBean) baseBean;
                                                        if (bean != null && bean.getResult() != null && !TextUtils.isEmpty(bean.getResult().getLogin_code())) {
                                                            getToken(bean.getResult().getLogin_code(), "2", PASSWORD_LOGIN);
                                                        }
                                                    } else {
                                                        ToastUtils.show2(baseBean.getErrorMsg());
                                                        changeLoginState(true);
                                                    }
                                                }
                                            });
                                } else {
                                    // If the salt request fails, the server message is shown and
                                    // the button is re-enabled.
                                    ToastUtils.show2(baseBean.getErrorMsg());
                                    changeLoginState(true);
                                }
                            }
                        });
                // Disables the button while the chained requests run.
                changeLoginState(false);
                break;
        }


    }

    /**
     * @param code
     * @param entryType 0:验证码登录的code 1:微信登录 2:账号密码登录
     */
    private void getToken(final String code, final String entryType, final String loginType) {
        // On 200 it saves loginType (which picks the starting mode next time) and stores the
        // access and refresh tokens with their expiries. It then opens company selection with
        // entryType as "logintype" and finishes the activity. On any other result it shows the
        // server message and re-enables the button.
        RequestExecutor.execute(getActivity(), GetLoginToken.createRequest(code)
                , new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getResultCode() == 200) {
                            SpUtils.setLoginType(loginType);

                            LoginTokenBean bean = (LoginTokenBean) baseBean;
                            SpUtils.savePlatformTokens(bean.getResult().getAccess_token(), bean.getResult().getRefresh_token(),bean.getResult().getExpire_in(),bean.getResult().getRefresh_expire_in());
                            RouteNavigator.getInstance()
                                    .route("/module_company/activity_chose_company")
                                    .prepare()
                                    .withExtra("logintype", entryType)
                                    .withExtra("entrance", true)
                                    .navigate();
                            // Finishing the activity takes the login screen off the back stack.
                            getActivity().finish();
                        } else {
                            ToastUtils.show2(baseBean.getErrorMsg());
                            changeLoginState(true);
                        }
                    }

                });
    }

    private boolean checkPasswordEmpty() {

        // An empty password shows a centred prompt and moves focus to the password view.
        if (TextUtils.isEmpty(pwdView.getPwd())) {
            ToastUtils.showCentered("请输入密码");
            pwdView.getFocuse();
            return false;
        }
        return true;
    }

    /**
     * Needs a valid number, a typed code and a randomKey from an earlier code request; onRegister
     * handles the reply.
     */
    private void doRegister() {
        if (!checkTelEmpty()) {
            return;
        }

        if (!checkCodeEmpty()) {
            return;
        }

        RequestExecutor.execute(getActivity(), Register.createRequest(areaCode, mUserName.getText().toString(), mIdentifyCode.getText().toString(), randomKey)
                , new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        LoginFragment.this.onRegister(baseBean);
                    }
                });
        changeLoginState(false);
    }

    /**
     * Runs three checks in order: non-empty, length equal to numberLen, then
     * StringUtil.isPhoneNumber. For example, the 10-digit "1380013800" fails the length check
     * under +86. Only the empty case moves focus to the field.
     */
    private boolean checkTelEmpty() {
        if (TextUtils.isEmpty(mUserName.getText().toString())) {
            ToastUtils.showCentered("请输入手机号");
            mUserName.requestFocus();
            return false;
        }
        if (numberLen != mUserName.getText().toString().length()) {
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
        // randomKey is checked first, so a typed code with no code requested shows the error toast
        // rather than the empty-code prompt.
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
     * true restores the idle label and style and allows taps; false shows the in-progress label
     * and a dim style and blocks taps. The label pair follows msg_type.
     */
    private void changeLoginState(boolean state) {
        if (CAPTCHA_TYPE_LOGIN.equals(msg_type)) {
            if (state) {
                mLogin.setText(getString(R.string.login));
            } else {
                mLogin.setText(getString(R.string.loginin));
            }

        } else {
            if (state) {
                mLogin.setText(getString(R.string.register));
            } else {
                mLogin.setText(getString(R.string.registerin));
            }
        }
        if (state) {
            mLogin.setBackgroundResource(R.drawable.bg_4radius_shape);
            mLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            mLogin.setBackgroundResource(R.drawable.coverblack_8radius_shape);
            mLogin.setTextColor(getResources().getColor(R.color.font_content));
        }
        mLogin.setClickable(state);
    }

    /**
     * count is a one-element array so the anonymous task can change it. Ticks run every second,
     * starting at once, on the timer thread, and the UI work runs on the main thread only while
     * attached. With time 60 the button shows 60s down to 1s, and on the 61st tick it resets and
     * the timer is cancelled.
     */
    public void startCount(final int time) {
        final int count[] = {time};
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                if (count[0] > 0) {
                                    mGetCode.setText(getString(R.string.get_identifycode_again, count[0] + "s"));
                                    // Kept in step with the number currently shown on the button.
                                    codeRemainTime = count[0];
                                } else {
                                    changeGetCodeState(true, time);
                                    codeRemainTime = 0;
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                    }
                                }
                                count[0]--;
                            }
                        }
                    });
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * true sets the idle label and highlight colour, cancels the running task, drops the timer
     * reference and enables the button; time is not used in this case. false dims the button and
     * starts a countdown of time seconds.
     */
    private void changeGetCodeState(boolean state, int time) {
        if (state) {
            mGetCode.setText(getString(R.string.get_identifycode));
            mGetCode.setTextColor(getResources().getColor(R.color.bottom_selected));
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }

            if (mTimer != null) {
                mTimer = null;
            }

        } else {
            mGetCode.setTextColor(getResources().getColor(R.color.font_content));

            startCount(time);
        }

        mGetCode.setClickable(state);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the number and area for the pre-fill in initView, but only when a number is
        // present.
        if (mUserName.getText() != null && !TextUtils.isEmpty(mUserName.getText().toString())) {
            LogUtil.info(TAG, mUserName.getText().toString());
            SpUtils.setTel(mUserName.getText().toString());
            SpUtils.setArea(areaCode);
        }
        // Dismisses any loading dialog still open, such as the one from WeChat authorization, when
        // the screen leaves the foreground.
        DialogUtil.dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the timer no longer schedules view updates after destruction,
        // then drops any pending handler messages.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void onGetSmsCode(BaseBean baseBean) {
        // Success stores randomKey; failure resets the code button so the user can try again. The
        // server message is shown in both cases.
        if (baseBean.getResultCode() == 200) {
            randomKey = ((CaptchaBean) baseBean).getResult().getRandom_key();
        } else {
            changeGetCodeState(true, 0);

        }
        ToastUtils.show2(baseBean.getErrorMsg());

        String type = "";

        /**
         * int verifyCode(final String mobile,final String type)
         * type整型，行为类型，0（登录）1（注册）
         */
        if (CAPTCHA_TYPE_LOGIN.equals(msg_type)) {
            type = "0";
        } else {
            type = "1";
        }
        // Records the code request as "0" in login mode or "1" in register mode.
        StatisticsUtil.getInstance().verifyCode(mUserName.getText().toString(), type);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its own request constant as the success result code as well.
        if (SmsAreaActivity.START_FOR_RESULT_CODE == requestCode) {
            if (SmsAreaActivity.START_FOR_RESULT_CODE == resultCode) {
                areaCode = data.getStringExtra(SmsAreaFragment.AREA_CODE);
                numberLen = data.getIntExtra(SmsAreaFragment.AREA_NUM_LEN, 0);
                mTvArea.setText(areaCode);
            }
        }
    }

    /**
     * Re-enables the button first; on success login_code goes to getToken with entry type "0".
     */
    private void onLogin(BaseBean baseBean) {
        changeLoginState(true);
        if (baseBean.getResultCode() == 200) {
            LoginBean bean = (LoginBean) baseBean;
            getToken(bean.getResult().getLogin_code(), "0", IDENTIFY_CODE_LOGIN);
        } else {
            ToastUtils.show2(baseBean.getErrorMsg());
        }
    }


    /**
     * Always shows the server message and resets both buttons. On success it switches to login
     * mode so the new account can log in. The registration statistic is recorded whatever the
     * result.
     */
    private void onRegister(BaseBean baseBean) {
        ToastUtils.show2(baseBean.getErrorMsg());
        changeLoginState(true);
        changeGetCodeState(true, 0);
        if (baseBean.getResultCode() == 200) {
            setChangeLogin();
            mIdentifyCode.getText().clear();
        }

        StatisticsUtil.getInstance().register(mUserName.getText().toString());
    }

    /**
     * Dismisses the loading dialog first. On success with is_bind 0 it opens the bind screen with
     * bind_code and finishes; otherwise it logs in through getToken with login_code and entry type
     * "1". On failure it shows a toast only when the server sent a message.
     */
    private void onPostOtherLogin(BaseBean baseBean) {
        DialogUtil.dismissLoading();
        if (baseBean.getResultCode() == 200) {
            BaseApplication.getInstance().setEnableWxKeyForUmeng(true);
            OtherLoginBean bean = (OtherLoginBean) baseBean;
            if (bean != null && bean.getResult() != null) {
                OtherLoginData data = bean.getResult();
                if (data.getIs_bind() == 0) { //需要绑定账号
                    RouteNavigator.getInstance()
                            .route("/module_login/activity_otherlogin")
                            .prepare()
                            .withExtra("bindcode", data.getBind_code())
                            .navigate();
                    getActivity().finish();
                } else { //绑定过账号，直接登录
                    // Saves IDENTIFY_CODE_LOGIN as the login type, so the next start opens in code
                    // mode.
                    getToken(data.getLogin_code(), "1", IDENTIFY_CODE_LOGIN);
                }

            }
        } else if (!TextUtils.isEmpty(baseBean.getErrorMsg())) {
            ToastUtils.show2(baseBean.getErrorMsg());
        }
    }


    @Override
    public void onSizeChange(boolean shown, int w, int h) {
        if (shown) {
            parentView.setPadding(0, -60, 0, 0);
            version.setVisibility(View.GONE);
        } else {
            parentView.setPadding(0, 0, 0, 0);

            version.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 授权回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the request code used in onViewCreated.
        if (requestCode == BASIC_PERMISSION_REQUEST_CODE_UUID) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            if (grantResults.length > 0) {
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
            }
            if (!isAllGranted) {
                // Explains why the permission is needed. The right button asks again for the
                // still-denied permissions, and another denial comes back here.
                DialogUtil.showPermissionDialog(getActivity(),
                        getResources().getString(R.string.need_write_read_sdcard_permission),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.open_permission), new ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                                DialogUtil.dismissDialog();
                            }

                            @Override
                            public void OnRightButtonClicked() {
                                DialogUtil.dismissDialog();
                                // 当权限被拒绝的时候，一直请求权限知道允许了权限为止
                                ActivityCompat.requestPermissions(
                                        getActivity(),
                                        PermissionUtil.getDeniedPermissions(getActivity(), BASIC_PERMISSIONS),
                                        BASIC_PERMISSION_REQUEST_CODE_UUID);
                            }
                        });
            }
        }
    }
}
