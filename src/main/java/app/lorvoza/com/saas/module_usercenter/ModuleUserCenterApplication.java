/*
 * Application class for the user-center module that adds nothing to BaseApplication's startup.
 */
package app.lorvoza.com.saas.module_usercenter;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

public class ModuleUserCenterApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
