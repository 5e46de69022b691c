/*
 * An Application subclass that adds nothing to BaseApplication's startup.
 */
package app.lorvoza.com.saas.module_company;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

public class MouduleCompanyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
