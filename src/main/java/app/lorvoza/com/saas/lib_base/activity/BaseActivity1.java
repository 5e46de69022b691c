/*
 * Base screen without presenter or model. Its onCreate requests a title-less window, forces
 * portrait, applies the status bar style, pushes itself on the shared activity stack, sets the
 * layout and binds views, in that order. onPause saves the window's soft input mode and sets
 * adjust-nothing, and onResume restores the saved mode; softInputMode carries the value between
 * them. onDestroy cancels requests for this activity, dismisses dialogs and removes it from the
 * stack before calling super. Navigation helpers build explicit intents from a class and optional
 * extras, or hand a path to the route navigator.
 */
package app.lorvoza.com.saas.lib_base.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.lorvoza.com.saas.lib_base.R;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActivityConfigurator;
import unnamed.AppActivityStack;
import unnamed.DialogUtil;
import unnamed.RequestExecutor;
import unnamed.RouteNavigator;

/**
 * Subclasses supply getLayoutId and may override the boolean hooks for orientation, stack and
 * status bar.
 */
public abstract class BaseActivity1 extends SlidingActivity {

    protected abstract int getLayoutId();


    /**
     * -1 means no mode saved yet, so the first resume keeps the layout's own mode.
     */
    private int softInputMode = -1;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        if (softInputMode != -1) {//恢复之前的设置
            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(softInputMode);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                softInputMode = attributes.softInputMode;
                // Adjust-nothing keeps the paused window from resizing for the keyboard until
                // onResume restores the saved mode.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (setFORCE_SCREEN_ORIENTATION_PORTRAIT()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }

        // When this hook returns false the push is skipped, yet onDestroy still calls
        // finishActivity.
        if (isAddActivityStack())
            AppActivityStack.getInstance().pushActivity(this);

        setContentView(getLayoutId());

        ActivityConfigurator.configure(this);
        // Binding after setContentView so annotated views are found in the inflated layout.
        ButterKnife.bind(this);

    }

    /**
     * 跳转activity  无动画 只跳转
     *
     * @param clazz
     */
    public void startActivity(Class<?> clazz) {
        this.startActivity(clazz, null);
    }


    /**
     * 页面跳转 回调到 onActivityResult请求码requestCode
     *
     * @param clazz
     * @param requestCode
     */
    public void startActivityForResult(Class<?> clazz, int requestCode) {
        this.startActivityForResult(clazz, null, requestCode);
    }


    /**
     * 带参数跳转 回调到 onActivityResult请求码requestCode
     *
     * @param clazz
     */
    public void startActivityForResult(Class<?> clazz, Bundle option, int requestCode) {
        // Extras are attached only when option is non-null; the result arrives in onActivityResult
        // with requestCode.
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (option != null) {
            intent.putExtras(option);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 无动画
     * <p>
     * 跳转
     *
     * @param clazz
     */
    public void startActivity(Class<?> clazz, Bundle option) {
        // Plain explicit start with optional extras and no result.
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (option != null) {
            intent.putExtras(option);
        }
        startActivity(intent);
    }

    /**
     * 按路由路径跳转
     *
     * @param path 路径
     */
    protected void startRouteActivity(String path) {
        RouteNavigator.getInstance().build(path)
                .prepare()
                .navigate();
    }



    @Override
    public void onDestroy() {

        // Requests and dialogs are cleared before the activity leaves the stack and super runs.
        RequestExecutor.cancel(this);
        DialogUtil.dismiss();

        AppActivityStack.getInstance().finishActivity(this);

        super.onDestroy();
        // Drops the cached manager; hideSoftKeyBoard fetches it again if called later.
        mInputMethodManager = null;

        isImmersionBarEnabled();

    }


    @Override
    public void onBackPressed() {
        Log.e("activityfinish:", "BaseActivity");
        super.onBackPressed();
    }

    /**
     * Fetched on first use by hideSoftKeyBoard.
     */
    private InputMethodManager mInputMethodManager;

    /**
     * 隐藏软件盘
     */
    public void hideSoftKeyBoard() {
        // Public here, so other classes can close the keyboard for this screen; with no focused
        // view nothing happens.
        View localView = getCurrentFocus();
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        }
        if (localView != null && mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Return false to keep the manifest orientation.
     */
    protected boolean setFORCE_SCREEN_ORIENTATION_PORTRAIT() {
        return true;
    }

    /**
     * Return false to keep this screen out of the shared activity stack.
     */
    protected boolean isAddActivityStack() {
        return true;
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .fitsSystemWindows(true).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the status bar after each configuration change, under the same switch as
        // onCreate.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish while focus is still present, so the keyboard closes with the
        // screen.
        hideSoftKeyBoard();
    }


}
