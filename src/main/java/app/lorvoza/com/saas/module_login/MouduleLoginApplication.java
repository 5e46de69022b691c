/*
 * Adds nothing to startup beyond what BaseApplication.onCreate does.
 */
package app.lorvoza.com.saas.module_login;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

/**
 * 类描述：登录模块的Application类
 */
public class MouduleLoginApplication extends BaseApplication{
    @Override
    public void onCreate() {
        super.onCreate();

    }
}
