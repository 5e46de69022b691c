/*
 * Hosts InviteCodeFragment in its fragment container and has no presenter of its own.
 */
package app.lorvoza.com.saas.module_company.invitecode;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_company.R;

import unnamed.FragmentUtil;

public class InviteCodeActivity extends BaseActivity {

    public static int INVITE_CODE_REQUEST = 345;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 尚未添加时放入邀请码页面
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is added only when the container is still empty, which avoids two stacked
        // copies.
        InviteCodeFragment codeFragment = (InviteCodeFragment) supportFragmentManager.findFragmentById(R.id.fragment_container);
        if (codeFragment == null) {
            codeFragment = InviteCodeFragment.newInstance();
            FragmentUtil.addFragment(supportFragmentManager, codeFragment, R.id.fragment_container);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    public void initPresenter() {

    }

}
