/*
 * Lets the user type an invite code and submits it through InviteCodePresenter. When AppConfig
 * reports an extended build, it sends the DZ request with the professional portal code; otherwise
 * it sends the plain request. Both replies go to parseResult, which shows the reply's message and
 * closes the screen through the activity's back handling only when the result code is 200.
 */
package app.lorvoza.com.saas.module_company.invitecode;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;
import app.lorvoza.com.saas.module_company.R;
import app.lorvoza.com.saas.module_company.R2;

import butterknife.BindView;

import unnamed.AppConfig;
import unnamed.ToastUtils;

public class InviteCodeFragment extends BaseFragment<InviteCodePresenter, InviteCodeModel>
        implements InviteCodeContract.View {
    @BindView(R2.id.et_invitedcode)
    EditText mEt;
    @BindView(R2.id.btn_join)
    Button mBtn;

    public InviteCodeFragment() {
        // Required empty public constructor
    }

    public static InviteCodeFragment newInstance() {
        return new InviteCodeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_code;
    }

    @Override
    public void initView() {
        initTitleBar();
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt instead of sending a request; input made only of
                // spaces is not rejected and is sent as typed.
                if (TextUtils.isEmpty(mEt.getText().toString())) {
                    ToastUtils.show2("请输入邀请码");
                } else {
                    getCode(mEt.getText().toString());
                }
            }
        });
    }

    void getCode(String code) {
        if (AppConfig.isExtendedBuild()) {
            mPresenter.getCodeCompanyDZ(code, AppConfig.getProfessionalPortal());
        } else {
            mPresenter.getCodeCompany(code);
        }
    }

    @Override
    public void backListener(View v) {
        super.backListener(v);
        getActivity().onBackPressed();
    }

    @Override
    public void initPresenter() {
        // The presenter must be given this view and the model before any request, because getCode
        // calls it directly.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onGetCodeCompany(BaseBean bean) {
        parseResult(bean);
    }

    void parseResult(BaseBean bean){
        // The message is shown for every reply, whether or not it succeeded.
        ToastUtils.show2(bean.getErrorMsg());
        if (bean.getResultCode() == 200){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onGetCodeCompanyDZ(BaseBean bean) {
        parseResult(bean);
    }
}
