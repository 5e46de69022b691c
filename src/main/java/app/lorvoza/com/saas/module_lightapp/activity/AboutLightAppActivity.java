/*
 * Shows the about page of a light app by placing an AboutLightAppFragment into the container and
 * handing it the launch extras. loadFragment runs on create and again on each new intent. It also
 * stores the caller's extra_from value in from, which onResume checks before hiding the floating
 * window. A RESULT_OK from any launched activity is reported through LightAppChatHelper as a share
 * success.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow.FloatWindow;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.fragment.AboutLightAppFragment;

import unnamed.LightAppChatHelper;

/**
 * Class Name: 关于轻应用页面
 */
public class AboutLightAppActivity extends BaseActivity {

    /**
     * 标识本activity是如何被打开的
     */
    private int from;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the title bar is set up and fills in from from the extras; a launch without
        // extras gives -1, so onResume then leaves the floating window alone.
        loadFragment();

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
        titleBar.setBackIcon(R.drawable.back);
        titleBar.setTitleBarText(getString(R.string.about_light_app));
        titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {

            @Override
            public void menu2Listener(View v) {

            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void backListener(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从悬浮窗打开时隐藏悬浮窗
        if (from == 10) {

            // get() is checked for null first because there may be no floating window; hide is
            // called only while it is showing.
            if (FloatWindow.get() != null && FloatWindow.get().isShowing()) {
                FloatWindow.get().hide();
            }
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_about_lightapp;
    }

    /**
     * 加载内嵌页面
     */
    private void loadFragment() {
        Bundle argument = getIntent().getExtras();
        from = argument == null ? -1 : argument.getInt("extra_from", -1);
        AboutLightAppFragment aboutLightAppFragment = new AboutLightAppFragment();
        // The fragment gets the same extras bundle, so it can read extra_from as well; with no
        // extras it gets an empty bundle instead of null.
        aboutLightAppFragment.setArguments(argument == null ? new Bundle() : argument);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the replace go through even when it is reached through
        // onNewIntent after state was saved.
        fragmentTransaction.replace(R.id.container, aboutLightAppFragment).commitAllowingStateLoss();
    }

    /**
     * 页面被重新打开时重新加载内嵌页面
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before loadFragment so that getIntent there returns the new intent
        // and from is updated from its extras.
        setIntent(intent);
        loadFragment();
    }

    /**
     * 返回成功后通知分享结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request that returns RESULT_OK counts as a share
        // success.
        switch (resultCode) {
            case RESULT_OK:
                LightAppChatHelper.onShareSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void initPresenter() {

    }
}
