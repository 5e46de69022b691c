/*
 * Routed contract for the light-app module: open a light app by id, by URL or at a given page
 * path, refresh its list, exit it, and clear all.
 */
package app.lorvoza.com.saas.lib_base.arouter.route_provider;

import android.app.Activity;

import unnamed.IModuleService;

public interface ILightAppModuleService extends IModuleService {
    void startLightApp(Activity activity, String appId, int requestCode);
    void startLightAppByUrl(String url, String title, int requestCode);
    void refreshLightAppList();
    void exitLightApp();
    void clearAll();
    /**
     * @param path 打开轻应用时所指定的页面路径
     */
    void startLightAppWithPath(Activity activity, String appId, String path, int requestCode);
}
