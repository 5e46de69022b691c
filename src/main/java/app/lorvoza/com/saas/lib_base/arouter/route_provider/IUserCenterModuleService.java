/*
 * Routed contract for the user-center module; it declares no methods beyond IModuleService.
 */
package app.lorvoza.com.saas.lib_base.arouter.route_provider;

import unnamed.IModuleService;

public interface IUserCenterModuleService extends IModuleService {

}
