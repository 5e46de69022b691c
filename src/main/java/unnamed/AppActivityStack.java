/*
 * Keeps a process-wide record of open activities in push order and uses it to close them. Callers
 * push each activity as it starts. finishActivity, finishOthers and finishAll call finish() on the
 * activities they close and drop them from the record, and getTopActivity returns the last one
 * pushed. All of these share one Stack held by the lazily built singleton, and none of them locks.
 * isAppInForeground stands apart: it asks the system whether this package's process is in the
 * foreground.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppActivityStack{

    private volatile static AppActivityStack instance;
    private Stack<Activity> activities;

    private AppActivityStack() {
    }

    public static AppActivityStack getInstance() {
        if (instance == null) {
            synchronized (AppActivityStack.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two instances; volatile on the field makes the
                // finished object visible to other threads.
                if (instance == null) {
                    instance = new AppActivityStack();
                    instance.activities = new Stack<>();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        Log.e("activitymanager", "add:" + activity.toString());
        activities.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
            LogUtil.error("activitymanager", "remove:" + activity.toString());
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    /**
     * Returns the live stack itself, so any change a caller makes also changes this manager's
     * record.
     */
    public Stack<Activity> getActivities() {
        return activities;
    }

    public void finishOthers(Class cls) {
        Iterator<Activity> iter = activities.iterator();
        while (iter.hasNext()) {
            Activity activity = iter.next();
            // Only activities whose class equals cls exactly are kept, so an instance of a
            // subclass of cls is finished. Entries are removed through the iterator so that the
            // loop does not hit ConcurrentModificationException.
            if (null != activity&&!activity.getClass().equals(cls)) {
                activity.finish();
                iter.remove();
            }
        }
    }

    public Activity getTopActivity() {
        if (activities != null && activities.size() > 0)
            return activities.peek();
        return null;
    }

    /**
     * 判断app是否在前台
     *
     * @return true为app正在前台显示；false为app不在前台显示
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = BaseApplication.getAppContext().getPackageName();
        /**获取Android设备中所有正在运行的App*/
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly like the package counts, so a secondary process with a
            // ':name' suffix never makes this true.
            if (appProcess.processName.equals(packageName) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
