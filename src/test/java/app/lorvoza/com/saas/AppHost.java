package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The host's part of running the app under Robolectric, as a phone would: the stub server is
 * started, the launcher activity from the manifest is created, the main looper runs the app's
 * timers, and activities the app starts are brought up in turn.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stub server once per JVM (the app reads saas.server.url). */
    public static String startServer() {
        return StubServer.start();
    }

    /** Builds the manifest's MAIN/LAUNCHER activity with the launch intent. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Runs the main looper for the given time, as the clock would pass on a phone. */
    public static void runFor(long millis) {
        ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(millis));
    }

    /**
     * Brings up the next activity the app started (from any context), or returns null when it
     * started none.
     */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** The visible text of a screen, one view a line, with the view's id name. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            out.append("  ").append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (Exception e) {
                    out.append(" #").append(view.getId());
                }
            }
            out.append(" \"").append(shown == null ? "" : shown).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
