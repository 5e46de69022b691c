/*
 * Application class for the module; onCreate adds nothing to BaseApplication's setup.
 */
package app.lorvoza.com.saas.module_lightapp;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

public class ModuleLightAppApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
