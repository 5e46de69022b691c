/*
 * Declares the routed module contract that reports whether a given activity is the
 * company-selection screen.
 */
package app.lorvoza.com.saas.lib_base.arouter.route_provider;

import android.app.Activity;

import unnamed.IModuleService;

public interface ICompanyModuleService extends IModuleService {
    boolean currentActIsChoseCompanyActivity(Activity activity);
}
