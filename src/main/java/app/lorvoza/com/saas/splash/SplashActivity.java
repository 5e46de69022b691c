/*
 * Default launch screen: it starts UploadLogDataService, catching any exception so start-up
 * continues, and hosts an argument-less SplashFragment, which then decides between login and
 * company selection.
 */
package app.lorvoza.com.saas.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.db.UploadLogDataService;

import unnamed.FragmentUtil;
import unnamed.LogUtil;

public class SplashActivity extends BaseActivity {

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
        LogUtil.debug("jdoe SplashActivity", "onCreate()...");
        try {
            UploadLogDataService.startService(this, -1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SplashFragment splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // Skipped when a SplashFragment was restored after recreation, so the container never gets
        // a second one.
        if (splashFragment == null) {
            SplashFragment fragment = SplashFragment.newInstance();

            FragmentUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
    }


    @Override
    public void initPresenter() {

    }
}
