/*
 * Launch screen for shortcut or link entry: it starts UploadLogDataService, then hosts a
 * SplashFragment in the fragment container. When the launch URI carries both the invite-code and
 * company-id query keys, their values go to the fragment, which uses them to choose where to route
 * after the splash.
 */
package app.lorvoza.com.saas.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.db.UploadLogDataService;

import unnamed.ChannelHelper;
import unnamed.FragmentUtil;
import unnamed.LogUtil;

public class ShortCutSplashActivity extends BaseActivity {

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("jdoe ShortCutSplashActivity", "onCreate()...");
        // Failures while starting the service are caught and printed so the splash screen still
        // appears.
        try {
            UploadLogDataService.startService(this, -1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SplashFragment splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // After the activity is recreated the fragment manager returns the restored fragment, so a
        // new one is added only when the container is empty.
        if (splashFragment == null) {
            Intent intent = getIntent();
            SplashFragment fragment;
            if (intent != null && intent.getData() != null && intent.getData().getQueryParameterNames().contains(ChannelHelper.INVITE_CODE_KEY)
                    && intent.getData().getQueryParameterNames().contains(ChannelHelper.COMPANY_ID_KEY)) {//有带邀请码、公司id的参数进来
                Uri uri = intent.getData();
                fragment = SplashFragment.newInstance(uri.getQueryParameter(ChannelHelper.INVITE_CODE_KEY), uri.getQueryParameter(ChannelHelper.COMPANY_ID_KEY));
            } else {
                fragment = SplashFragment.newInstance();
            }
            FragmentUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
    }


    @Override
    public void initPresenter() {

    }
}
