/*
 * Starts the app as the launcher would, after bringing up the stub server. It follows every
 * activity the app opens on its own, printing each one's class and a text description of its
 * screen. After a 5 s run it moves on to the next started activity, and stops when AppHost.next
 * returns null.
 */
package app.lorvoza.com.saas;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the phone would and prints what each screen shows: the launcher
 * activity, then every screen the app opens by itself. Run it with {@code mvn -q test -Dtest=LaunchApp}
 * (its name keeps plain {@code mvn test} from running it).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("stub server:  " + AppHost.startServer());
        System.out.println("application:  " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = AppHost.launch();
        while (activity != null) {
            System.out.println("activity:     " + activity.getClass().getName());
            System.out.println("screen:");
            System.out.print(AppHost.describe(activity));
            // The 5 s run gives each screen time to load and possibly start the next one, which
            // AppHost.next then picks up.
            AppHost.runFor(5000);
            activity = AppHost.next();
        }
    }
}
