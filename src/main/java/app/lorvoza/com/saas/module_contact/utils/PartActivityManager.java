/*
 * Process-wide singleton stack of Activity references, shared by every screen that registers
 * itself. Screens call addActivity when they open and removeActivity when they close.
 * getAppointActivity gives the bottom entry, and finishAllActivity finishes every listed screen
 * top-down and empties the stack, so the next flow starts fresh. Every method that touches the
 * stack is synchronized on the instance.
 */
package app.lorvoza.com.saas.module_contact.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens of one contact-picking flow (forward, share, start or extend a team chat), in the
 * order they were opened, so the flow can close them all at once when it is done. The first one
 * is the screen the flow was started with, whose result goes back to the flow's caller.
 */
public class PartActivityManager {

    /**
     * volatile, so the double-checked lazy creation in getAppManager publishes a fully built
     * instance to other threads.
     */
    private static volatile PartActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private PartActivityManager() {
    }

    public static PartActivityManager getAppManager() {
        if (instance == null) {
            synchronized (PartActivityManager.class) {
                if (instance == null) {
                    instance = new PartActivityManager();
                }
            }
        }
        return instance;
    }

    /** A screen of the flow opened. */
    public synchronized void addActivity(Activity activity) {
        // Null and duplicates are ignored, so registering a screen twice keeps its first position.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /** A screen of the flow closed. */
    public synchronized void removeActivity(Activity activity) {
        // Removing a screen that is not in the stack does nothing.
        activityStack.remove(activity);
    }

    /** The screen the flow was started with, or null when none is open. */
    public synchronized Activity getAppointActivity() {
        return activityStack.isEmpty() ? null : activityStack.firstElement();
    }

    /** Closes every screen of the flow, the last opened first. */
    public synchronized void finishAllActivity() {
        // Walks top-down so the newest screen finishes first; with [A, B, C] it finishes C, then
        // B, then A.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            // Skips screens that are already finishing, so finish() is not called twice on them.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared here rather than waiting for each screen's removeActivity, so getAppointActivity
        // returns null right after this call.
        activityStack.clear();
    }
}
