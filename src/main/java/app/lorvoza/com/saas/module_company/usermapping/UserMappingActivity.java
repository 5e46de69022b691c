/*
 * Screen where a user enters a user id and a validation code to map their account, then logs in on
 * success. Input goes from the two fields through onViewClicked to UserMappingPresenter.mapping,
 * whose response comes back to onMapping. A 200 result code starts LoginHelper.loginCompany, and a
 * successful login finishes the activities held by AppActivityStack. Both fields strip spaces as
 * the user types and show their clear button only while non-empty.
 */
package app.lorvoza.com.saas.module_company.usermapping;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_company.LoginHelper;
import app.lorvoza.com.saas.module_company.R;
import app.lorvoza.com.saas.module_company.R2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import unnamed.ActivityExitHelper;
import unnamed.AppActivityStack;
import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.ToastUtils;

public class UserMappingActivity extends BaseActivity<UserMappingPresenter, UserMappingModel>
        implements UserMappingContract.View {

    @BindView(R2.id.titlebar)
    TitleBarView titlebar;
    @BindView(R2.id.et_user_id)
    EditText etUserId;
    @BindView(R2.id.et_user_validation)
    EditText etUserValidation;
    @BindView(R2.id.btn_mapping)
    Button btnMapping;
    @BindView(R2.id.ib_clear_user_id)
    ImageButton mClearUserId;
    @BindView(R2.id.ib_clear_validation)
    ImageButton mClearValidation;

    /**
     * Built in the constructor, before any view exists; it needs the setVM call in initPresenter
     * before mapping can reach this view and the model.
     */
    private UserMappingPresenter bindUserPresenter;

    public UserMappingActivity() {
        bindUserPresenter = new UserMappingPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_mapping;
    }

    @Override
    public void initPresenter() {
        bindUserPresenter.setVM(this, mModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setEnableSliding(false);
        initView();
        initListener();
    }

    private void initView() {
        titlebar.setTitleBarText(R.string.user_mapping);
        titlebar.setBackText(getString(R.string.user_mapping_logout));
        showKeyboardDelayed(etUserId);
    }

    private void initListener() {
        // Only the back action is handled here; both menu callbacks are left empty.
        titlebar.setTitleBarListener(new TitleBarView.TitleBarListener() {

            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });

        etUserId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Removes every space as it is typed or pasted: for example "ab c" splits into
                // "ab" and "c" and is set back as "abc". setText fires this watcher again, but the
                // new text has no spaces, so the branch is not re-entered.
                if (text.contains(" ")) {
                    //如果包含空格
                    String[] str = text.split(" ");
                    String text2 = "";
                    for (int i = 0, len = str.length; i < len; i++) {
                        //遍历，去除所有空格
                        text2 += str[i];
                    }
                    //把截取完空格后的新字符串添加到输入框
                    etUserId.setText(text2);
                    // Puts the cursor where the edit began; for a space typed after "abc", start
                    // is 3 and the cleaned text "abc" also has length 3.
                    etUserId.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the field
                // does not shift as text appears or disappears.
                if (s.toString().length() == 0) {
                    mClearUserId.setVisibility(View.INVISIBLE);
                } else {
                    mClearUserId.setVisibility(View.VISIBLE);
                }
            }
        });

        etUserValidation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Same space stripping as the user id field, applied to the validation code.
                if (text.contains(" ")) {
                    //如果包含空格
                    String[] str = text.split(" ");
                    String text2 = "";
                    for (int i = 0, len = str.length; i < len; i++) {
                        //遍历，去除所有空格
                        text2 += str[i];
                    }
                    //把截取完空格后的新字符串添加到输入框
                    etUserValidation.setText(text2);
                    etUserValidation.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    mClearValidation.setVisibility(View.INVISIBLE);
                } else {
                    mClearValidation.setVisibility(View.VISIBLE);
                }
            }
        });

        // Clearing the Editable fires afterTextChanged above, which hides this button again.
        mClearUserId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUserId.getText().clear();
            }
        });

        mClearValidation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUserValidation.getText().clear();
            }
        });
    }

    @OnClick(R2.id.btn_mapping)
    public void onViewClicked() {
        // trim also drops tabs and line breaks, so input made only of whitespace counts as empty.
        String userId = etUserId.getText().toString().trim();
        String userValidateCode = etUserValidation.getText().toString().trim();
        // The user id is checked first, so with both fields empty only the user id prompt is
        // shown.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showRes(R.string.user_mapping_input_user_id);
        } else if (TextUtils.isEmpty(userValidateCode)) {
            ToastUtils.showRes(R.string.user_mapping_input_user_validation);
        } else {
            // The professional portal from AppConfig is sent as the sign argument; the request is
            // made only when both fields are non-empty.
            bindUserPresenter.mapping(AppConfig.getProfessionalPortal(), userId, userValidateCode);
            showKeyboard(false);
        }
    }

    @Override
    public void onMapping(BaseBean response) {
        // errorMsg
        ToastUtils.show2(response.getErrorMsg());

        // The error message toast is shown for every response; only result code 200 counts as a
        // successful mapping and goes on to log in.
        if (response.getResultCode() == 200) {
            /***
             * 映射用户，这里认为映射用户成功，则登录
             */

            // 登录
            LoginHelper loginHelper = new LoginHelper(this);
            loginHelper.loginCompany(AppConfig.getProfessionalPortal(), true, new LoginHelper.LoginHelperCallback() {
                @Override
                public void success() {
                    LogUtil.e(UserMappingActivity.class.getSimpleName(), "登录成功。。。");
                    // On login success every activity in AppActivityStack is finished.
                    AppActivityStack.getInstance().finishAll();
                }

                @Override
                public void fail() {
                    // Failure is only logged; no message is shown from here and the user stays on
                    // this screen.
                    LogUtil.e(UserMappingActivity.class.getSimpleName(), "登录失败。。。");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the default finish is skipped and leaving goes through
        // ActivityExitHelper.exit, which the title bar back button also reaches.
        ActivityExitHelper.exit();
    }
}
