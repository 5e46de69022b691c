/*
 * Hosts the personal-center fragment in the single container layout that getLayoutId supplies,
 * adding the fragment only when none is attached yet.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.module_usercenter.R;

import unnamed.FragmentUtil;

public class UserCenterMainActivity extends BaseActivity1 {

    MainPersonalCenterFragment mainPersonalCenterFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the fragment manager restores the earlier fragment in
        // fragment_container, so it is reused instead of a second copy being added on top.
        mainPersonalCenterFragment = (MainPersonalCenterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (null==mainPersonalCenterFragment){
            mainPersonalCenterFragment = new MainPersonalCenterFragment();
            FragmentUtil.addFragment(getSupportFragmentManager(), mainPersonalCenterFragment, R.id.fragment_container);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

}
