/*
 * Company module's implementation of ICompanyModuleService: init does nothing, and the activity
 * check reports whether a given activity is a ChoseCompanyActivity.
 */
package app.lorvoza.com.saas.module_company.module_service;

import android.app.Activity;
import android.content.Context;

import app.lorvoza.com.saas.lib_base.arouter.route_provider.ICompanyModuleService;
import app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyActivity;

public class CompanyModuleService implements ICompanyModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean currentActIsChoseCompanyActivity(Activity currentActivity) {
        // instanceof is also true for subclasses and false for null, so a null activity returns
        // false.
        if (currentActivity instanceof ChoseCompanyActivity) {
            return true;
        }
        return false;
    }

}
