/*
 * Routed contract for the project module: open a project activity with its id, name, status and
 * language code, clear projects, and refresh.
 */
package app.lorvoza.com.saas.lib_base.arouter.route_provider;

import android.app.Activity;

import unnamed.IModuleService;

public interface IMainAppProjectService extends IModuleService {
    void startProjectActivity(Activity context, Class<? extends Activity> targetClass, String projectId, String projectName, String status ,String langCode,int requestCode);
    void clearProjects();
    void refresh();
}
