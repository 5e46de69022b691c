/*
 * Sends the user to the home screen from a screen's back handling, by starting the launcher
 * activity instead of letting the screen finish.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Makes the back key of the main screen act like the home key.
 */
public final class HomeKeyHelper {

    private HomeKeyHelper() {
    }

    /**
     * Opens the launcher (the home screen) on top of the app. The caller then moves its task to
     * the back; bringing up the launcher first keeps the process counted as recently used on
     * devices that kill background apps shortly after the screen locks.
     */
    public static void handleBack(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Starts the launcher in its own task instead of stacking it on this app's back stack.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }
}
