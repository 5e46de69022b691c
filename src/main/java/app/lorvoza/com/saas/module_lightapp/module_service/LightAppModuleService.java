/*
 * Implements ILightAppModuleService by forwarding each call to a static helper. Opening an app by
 * id, by URL or at a page path, and clearing the cache, go to LightAppNavigator. Refresh and exit
 * go to statistics calls on the LightAppActivityManager singleton, and the class keeps no state of
 * its own.
 */
package app.lorvoza.com.saas.module_lightapp.module_service;

import android.app.Activity;
import android.content.Context;

import app.lorvoza.com.saas.lib_base.arouter.route_provider.ILightAppModuleService;

import unnamed.LightAppActivityManager;
import unnamed.LightAppNavigator;

public class LightAppModuleService implements ILightAppModuleService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void startLightApp(Activity activity,String appId, int productId) {
        LightAppNavigator.openApp(activity, appId, productId);
    }

    @Override
    public void startLightAppByUrl(String url, String text, int productId) {
        LightAppNavigator.openAppWithScheme(url,text,productId);
    }

    @Override
    public void startLightAppWithPath(Activity activity, String appId, String pathUrl, int productId) {
        LightAppNavigator.openAppPage(activity, appId, pathUrl, productId);
    }

    @Override
    public void clearAll() {
        LightAppNavigator.clearAllCache();
    }

    @Override
    public void refreshLightAppList() {
        // A list refresh here is only a statistics start call with the fixed argument "5"; no data
        // is reloaded in this method.
        LightAppActivityManager.getInstance().statisticsStartTop("5");
    }

    @Override
    public void exitLightApp() {
        LightAppActivityManager.getInstance().statisticsQuitTop();
    }
}
