/*
 * Hosts the phone-binding fragment and forwards to it the results of requests this activity
 * started. The bind code is read from the intent only when no fragment is in the container yet.
 * Fragment-started results are left to the fragment manager, so none arrives twice.
 */
package app.lorvoza.com.saas.module_login.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_login.R;

import unnamed.FragmentUtil;

/**
 * Binds a phone number to a WeChat account that has no user yet (route
 * /module_login/activity_otherlogin): hosts {@link OtherLoginFragment} with the bind code the
 * WeChat login returned, passed in the "bindcode" extra. The area picker is started on this
 * activity, so its result is handed on to the fragment.
 */
public class OtherLoginActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment is kept as it is, so the extra is read only on first creation. A
        // missing extra passes null to newInstance.
        if (getOtherLoginFragment() == null) {
            OtherLoginFragment fragment = OtherLoginFragment.newInstance(getIntent().getStringExtra("bindcode"));
            FragmentUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super routes fragment-started results using the index held in the high 16 bits.
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment started itself were delivered to it already.
        if ((requestCode >> 16) == 0) {
            OtherLoginFragment fragment = getOtherLoginFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Null unless the container holds an OtherLoginFragment, so the forwarding above skips safely
     * when it is absent.
     */
    private OtherLoginFragment getOtherLoginFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof OtherLoginFragment ? (OtherLoginFragment) fragment : null;
    }
}
