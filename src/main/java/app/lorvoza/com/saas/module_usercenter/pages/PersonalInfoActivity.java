/*
 * Shows a single UserFragment inside the container layout. It adds the fragment only on first
 * creation and leaves the one the fragment manager restored in place after recreation.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.module_usercenter.R;

import unnamed.FragmentUtil;

/**
 * Personal information screen (route /module_usercenter/activity_personalinfo), opened from the
 * personal card of the "me" tab: hosts {@link UserFragment}, the page the server describes.
 */
public class PersonalInfoActivity extends BaseActivity1 {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has restored the page already; adding another
        // would stack a second copy on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            FragmentUtil.addFragment(getSupportFragmentManager(), new UserFragment(), R.id.fragment_container);
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the fragment_container view that onCreate checks and fills.
        return R.layout.activity_fragment_container;
    }
}
