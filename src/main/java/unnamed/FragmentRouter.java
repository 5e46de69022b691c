/*
 * Gets each top-level screen Fragment by asking RouteNavigator to build a fixed route path and
 * navigate, then casting the result to Fragment.
 */
package unnamed;

import android.support.v4.app.Fragment;

/**
 * 类描述： Fragment 路由
 */

public class FragmentRouter {

    /**
     * 获取个人中心 Fragment
     *
     * @return 个人中心 Fragment
     */
    public static Fragment getUserCenterFragment() {
        // The cast throws ClassCastException if navigation returns a non-Fragment object; a null
        // result passes through to the caller as null.
        return (Fragment) RouteNavigator.getInstance()
                .build("/module_usercenter/fragment_main")
                .navigation();
    }

    /**
     * 获取工作台Fragment
     * @return
     */
    public static Fragment getWorkbenchFragment() {
        return (Fragment) RouteNavigator.getInstance()
                .build("/module_lightapp/fragment_workbench")
                .navigation();
    }


    /**
     * 获取聊天列表Fragment
     * @return
     */
    public static Fragment getRecentContactsFragment(){
        return (Fragment) RouteNavigator.getInstance()
                .build("/module_im/fragment_recent_contacts")
                .navigation();
    }


    /**
     * 获取通讯录Fragment
     * @return
     */
    public static Fragment getContactsFragment(){
        return (Fragment) RouteNavigator.getInstance()
                .build("/module_contact/fragment_contacts")
                .navigation();
    }
}
