/*
 * Implements the main-app service. refresh finishes the activities that are not MainActivity.
 * startProjectActivity delegates launching to ProjectLauncher. clearProjects opens the splash
 * route when no MainActivity is on the stack. refresh and clearProjects both read the activity
 * stack held by AppActivityStack.
 */
package app.lorvoza.com.saas.module_service;

import android.app.Activity;
import android.content.Context;

import app.lorvoza.com.saas.lib_base.arouter.route_provider.IMainAppProjectService;
import app.lorvoza.com.saas.main.MainActivity;

import java.util.Stack;

import unnamed.AppActivityStack;
import unnamed.ProjectLauncher;
import unnamed.RouteNavigator;

public class MainAppProjectService implements IMainAppProjectService{
    @Override
    public void init(Context context) {

    }

    @Override
    public void refresh() {
        Stack<Activity> activityStack = AppActivityStack.getInstance().getActivities();
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            // Null entries are skipped, and every other entry that is not a MainActivity is
            // finished; for a stack of [Login, Main, Settings], Login and Settings are finished
            // and Main is left.
            if (null != activityStack.get(i) && !(activityStack.get(i) instanceof MainActivity)) {
                activityStack.get(i).finish();
            }
        }
    }

    @Override
    public void startProjectActivity(Activity currentActivity, Class<? extends Activity> toActivityClazz, String module, String moduleName, String role, String orgId, int onecard) {
        // Any exception from the launch is caught and printed, so the caller is never told that
        // launching failed.
        try {
            ProjectLauncher.launch(currentActivity, toActivityClazz, module, moduleName, role, orgId, onecard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearProjects() {
        Stack<Activity> activityStack = AppActivityStack.getInstance().getActivities();
        boolean needClear = true;
        // needClear stays true for an empty stack or one without a MainActivity. The loop stops at
        // the first MainActivity it finds; for example, [Login, Main] sets needClear to false at
        // index 1 and nothing is navigated.
        if (activityStack.size() != 0) {
            for (int i = 0, size = activityStack.size(); i < size; i++) {
                if (null != activityStack.get(i) && activityStack.get(i) instanceof MainActivity) {
                    needClear = false;
                    break;
                }
            }
        }

        if (needClear) {
            // Opening the splash route is the only action taken when no MainActivity is on the
            // stack.
            RouteNavigator.getInstance().build("/app/main/activity_splash").prepare().navigate();
        }
    }
}
