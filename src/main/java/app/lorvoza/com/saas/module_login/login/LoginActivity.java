/*
 * Hosts the login fragment in a single container and routes activity and permission results to it.
 * Results of requests the fragment made itself already reach it through the fragment manager
 * during super. The activity therefore forwards only results whose request code carries no
 * fragment index, so nothing is delivered twice.
 */
package app.lorvoza.com.saas.module_login.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_login.R;

import unnamed.FragmentUtil;

/**
 * The login screen (route /module_login/activity_login): hosts {@link LoginFragment}. The
 * fragment starts the area picker and asks for permissions through this activity, so results of
 * requests the activity itself started are handed on to the fragment.
 */
public class LoginActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first because it restores any saved fragments before the lookup
        // below.
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has restored the fragment already.
        if (getLoginFragment() == null) {
            FragmentUtil.addFragment(getSupportFragmentManager(), LoginFragment.newInstance(), R.id.fragment_container);
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super dispatches fragment-started results using the index held in the high 16 bits.
        super.onActivityResult(requestCode, resultCode, data);
        // Requests a fragment started itself carry its index in the high bits and have already
        // been delivered to it by the fragment manager.
        if ((requestCode >> 16) == 0) {
            LoginFragment fragment = getLoginFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same test for permissions. The mask also clears the sign bits that an arithmetic shift
        // of a negative code would keep.
        if (((requestCode >> 16) & 0xffff) == 0) {
            LoginFragment fragment = getLoginFragment();
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Returns null when the container is empty or holds another fragment type, so the casts never
     * throw.
     */
    private LoginFragment getLoginFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof LoginFragment ? (LoginFragment) fragment : null;
    }
}
