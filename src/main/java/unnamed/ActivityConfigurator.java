/*
 * Gives the base activities one static hook for per-screen setup; it forwards to RouteNavigator's
 * injection, so those activities need no direct reference to the navigator.
 */
package unnamed;

import android.app.Activity;

/**
 * Per-screen setup the base activities run once the layout is set and before the views are
 * bound: the fields a screen takes from its route's extras are filled in here.
 */
public class ActivityConfigurator {

    private ActivityConfigurator() {
    }

    /** Fills the activity's route-injected fields from its intent extras (a no-op without any). */
    public static void configure(Activity activity) {
        RouteNavigator.getInstance().inject(activity);
    }
}
