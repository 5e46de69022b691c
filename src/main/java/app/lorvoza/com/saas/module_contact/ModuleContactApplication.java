/*
 * Application subclass whose onCreate only runs BaseApplication's startup.
 */
package app.lorvoza.com.saas.module_contact;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

public class ModuleContactApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
