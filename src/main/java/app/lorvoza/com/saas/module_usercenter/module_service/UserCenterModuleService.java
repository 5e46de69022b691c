/*
 * Implements the user-center route provider with an init that does nothing and a getUserName that
 * always returns an empty string.
 */
package app.lorvoza.com.saas.module_usercenter.module_service;

import android.content.Context;

import app.lorvoza.com.saas.lib_base.arouter.route_provider.IUserCenterModuleService;

public class UserCenterModuleService implements IUserCenterModuleService {

    @Override
    public void init(Context context) {

    }

    public String getUserName() {
        return "";
    }
}
