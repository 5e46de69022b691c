/*
 * Applies ImmersionBar status bar styles to activities and fragments. Most methods give a white
 * bar with dark icons and keep content below the bar. The bottom-selected style uses light icons
 * on its own colour, and the transparent style lets content draw under the bar. Each chain ends in
 * init(), which applies the settings.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import app.lorvoza.com.saas.lib_base.R;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 状态栏配置
 *
 */

public class StatusBarUtil {

    public static void setFragmentStatusBar(Fragment fragment) {

        // keyboardEnable(true) keeps input fields above the soft keyboard.
        ImmersionBar.with(fragment).fitsSystemWindows(true, R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .keyboardEnable(true)
                .init();
        LogUtil.debug("ImmersionBarUtil", fragment.getTag()+" setStatusBarDarkFont");

    }


    public static void setFragmentStatusBarWithReset(Fragment fragment,boolean isNeedReset) {

        ImmersionBar immersionBar = ImmersionBar.with(fragment);
        if(isNeedReset){
            // reset discards settings this fragment's bar already carries before the white style
            // is applied again.
            immersionBar.reset();
        }
        immersionBar.fitsSystemWindows(true, R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .keyboardEnable(true)
                .init();
        LogUtil.debug("ImmersionBarUtil", fragment.getTag()+" setStatusBarDarkFont");

    }
    public static void setActivityStatusBar(Activity activity) {
        ImmersionBar.with(activity).fitsSystemWindows(true, R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .keyboardEnable(true)
                .init();
    }

    /**
     * 设置底部菜单状态栏
     */
    public static void setStatusBarBottomSelected(Fragment fragment) {

        ImmersionBar.with(fragment).reset()
                .fitsSystemWindows(true, R.color.bottom_selected)
                .statusBarColor(R.color.bottom_selected)
                .statusBarDarkFont(false, 0.2f)
                .keyboardEnable(true)
                .init();
    }


    public static void setStatusBarTransparent( Fragment fragment, View toolBarView){

        // fitsSystemWindows(false) lets content run under the transparent bar, and titleBar pads
        // toolBarView so that the bar does not hide it.
        ImmersionBar.with(fragment).fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .titleBar(toolBarView)
                .keyboardEnable(true)
                .init();
        LogUtil.debug("ImmersionBarUtil", fragment.getTag()+" setStatusBarTransparent");
    }


}
