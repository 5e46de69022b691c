/*
 * Keeps one process-wide collection of activities registered for a team flow so that all of them
 * can be finished together. The single instance is created lazily with double-checked locking on a
 * volatile field. finishActivityForTeam closes every registered activity, newest first, and then
 * empties the collection.
 */
package app.lorvoza.com.saas.module_contact.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 一个activity管理类
 */
public class PartActivityManagerNew
{
    private static volatile PartActivityManagerNew instance;
    private PartActivityManagerNew() {}
    public static PartActivityManagerNew getAppManager() {
        if (instance == null) {
            synchronized (PartActivityManagerNew.class) {
                if (instance == null) {
                    instance = new PartActivityManagerNew();
                    // The stack is created together with the instance; addActivityForTeam still
                    // creates one if it is null.
                    instance.activityStack = new Stack<>();
                }
            }
        }
        return instance;
    }

    private Stack<Activity> activityStack;

    public void addActivityForTeam(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }


    public void finishActivityForTeam() {
        if (activityStack != null && activityStack.size() > 0) {
            // Walking from the top index down finishes the most recently added activity first;
            // null entries are skipped.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i) != null)
                    activityStack.get(i).finish();
            }
            // Clearing drops the references, so finished activities are not held here and a later
            // call does not finish them again.
            activityStack.clear();
        }
    }
}
