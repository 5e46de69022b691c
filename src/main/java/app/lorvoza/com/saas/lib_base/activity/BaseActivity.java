/*
 * Generic base screen that builds a presenter and a model from its own type arguments, binds views
 * and adds itself to a shared activity stack. onCreate follows a fixed order. First the title-less
 * window is requested before super. Then come orientation and status bar, RxManager, the stack
 * push, content view, configurator and view binding, presenter and model creation, and last the
 * subclass hook initPresenter. onPause saves the window's soft input mode in softInputMode and
 * switches to adjust-nothing, and onResume puts the saved mode back. onDestroy releases the
 * presenter, requests tied to this activity, Rx subscriptions, dialogs, the stack entry and
 * handler callbacks, all before super.
 */
package app.lorvoza.com.saas.lib_base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.model.BaseModel;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import unnamed.AbstractPresenter;
import unnamed.ActivityConfigurator;
import unnamed.AppActivityStack;
import unnamed.DialogUtil;
import unnamed.RequestExecutor;
import unnamed.RouteNavigator;
import unnamed.RxManager;
import unnamed.TypeArgInstantiator;

/**
 * The order of T and E matters: onCreate instantiates type argument 0 as the presenter and type
 * argument 1 as the model.
 */
public abstract class BaseActivity<T extends AbstractPresenter, E extends BaseModel> extends SlidingActivity {

    /**
     * Layout resource set in onCreate before ButterKnife binds the views.
     */
    protected abstract int getLayoutId();

    /**
     * 初始化Presenter
     */
    protected abstract void initPresenter();

    private Context mContext;

    /**
     * Created reflectively in onCreate and may be null; its mContext is set to this activity only
     * when creation succeeded.
     */
    public T mPresenter;
    public E mModel;

    private Handler handler;

    public RxManager mRxManager;

    /**
     * -1 means nothing saved yet, so the first onResume leaves the window's mode as the layout set
     * it.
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
                // Adjust-nothing while paused stops the window from resizing for the keyboard; the
                // value saved above lets onResume undo this.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (setFORCE_SCREEN_ORIENTATION_PORTRAIT()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(isImmersionBarEnabled()) {
            initImmersionBar();
        }
        // Created before initPresenter so subclasses can add subscriptions there; cleared in
        // onDestroy.
        mRxManager = new RxManager();

        // Returning false from isAddActivityStack skips this push, but onDestroy still calls
        // finishActivity for this activity.
        if (isAddActivityStack())
            AppActivityStack.getInstance().pushActivity(this);

        setContentView(getLayoutId());

        ActivityConfigurator.configure(this);
        // Runs after setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        mContext = this;

        // Index 0 is T and index 1 is E, matching the class declaration.
        mPresenter = (T)TypeArgInstantiator.newTypeArgInstance(this,0);
        mModel = (E)TypeArgInstantiator.newTypeArgInstance(this,1);
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        // Called last so subclasses see the layout, bound views, presenter and model already in
        // place.
        initPresenter();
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
        // Explicit intent to clazz; extras are copied only when option is non-null.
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
        // Same intent building as startActivityForResult, but no result comes back.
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
        // Navigation goes through the router by path instead of by class.
        RouteNavigator.getInstance().build(path)
                .prepare()
                .navigate();
    }


    @Override
    public void onDestroy() {

        if (mPresenter != null) {
            mPresenter.onDestrory();
        }
        // Cancels work registered for this activity before the window goes away.
        RequestExecutor.cancel(this);
        mRxManager.clear();
        DialogUtil.dismiss();

        AppActivityStack.getInstance().finishActivity(this);

        if (handler != null) {
            // Clearing every callback and message stops a pending showKeyboardDelayed runnable
            // from running after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
        // Drops the cached manager, so a later hideSoftKeyBoard call fetches it again.
        mInputMethodManager = null;

        isImmersionBarEnabled();

    }



    @Override
    public void onBackPressed() {
        Log.e("activityfinish:","BaseActivity");
        super.onBackPressed();
    }

    /**
     * Fetched lazily by hideSoftKeyBoard and kept until onDestroy.
     */
    private InputMethodManager mInputMethodManager;

    /**
     * 隐藏软件盘
     */
    protected void hideSoftKeyBoard() {
       // Without a focused view there is no window token to pass, so nothing is hidden.
       View localView = getCurrentFocus();
        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        }
        if (localView != null&&mInputMethodManager!=null) {
            mInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Override to return false and keep the orientation from the manifest instead of forcing
     * portrait.
     */
    protected boolean setFORCE_SCREEN_ORIENTATION_PORTRAIT() {
        return true;
    }

    protected boolean isAddActivityStack() {
        return true;
    }

    /**
     * Read in onCreate and onConfigurationChanged; returning false keeps the default status bar.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Override to change the shared status bar style; onConfigurationChanged applies it again.
     */
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .fitsSystemWindows(true).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the status bar style after each configuration change, under the same switch as
        // onCreate.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, while the focused view still exists, so the keyboard closes as
        // the screen leaves.
        hideSoftKeyBoard();
    }


    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isShow) {
            // With no focused view there is nothing to show the keyboard for, so it is toggled
            // with SHOW_FORCED; otherwise it is shown for the focused view.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Created lazily on the main looper so posted runnables run on the UI thread; onDestroy
     * empties its queue.
     */
    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }


    /**
     * Requests focus now and shows the keyboard 200 ms later, but only if the view still has focus
     * then or no view was given.
     */
    protected void showKeyboardDelayed(final View a) {
        if (a != null) {
            a.requestFocus();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (a == null || a.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, 200);
    }


}
