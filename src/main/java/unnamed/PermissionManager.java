/*
 * Runs a permission request in two steps that must happen in order. First the builder made by
 * with, addRequestCode and permissions sends the missing permissions to the system in request.
 * Then the caller's onRequestPermissionsResult must pass the system's answer to the static
 * onRequestPermissionsResult. Both steps end in invoke, which uses reflection to find the target's
 * public methods annotated with the same request code and calls them. No state survives between
 * the steps, so the request code alone links them.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Asks for runtime permissions and reports the outcome to annotated methods of the asking
 * activity or fragment:
 * <pre>
 * PermissionManager.with(this).addRequestCode(1100).permissions(list).request();
 * // in onRequestPermissionsResult:
 * PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
 * </pre>
 * The method annotated {@link PermissionGranted} with the same request code runs when everything
 * is granted (at once, without a prompt, when it already is); otherwise {@link PermissionNeverAsked}
 * runs when a refusal was final ("don't ask again") and {@link PermissionDenied} for a plain
 * refusal. A method may carry several of them.
 */
public class PermissionManager {

    /**
     * An Activity or a support Fragment; for any other object, request and the result handler
     * return without doing anything.
     */
    private final Object target;
    /**
     * Stays 0 when addRequestCode is not called.
     */
    private int requestCode;
    /**
     * Starts empty, so a request without permissions finds nothing denied and reports granted at
     * once.
     */
    private String[] permissions = new String[0];

    private PermissionManager(Object target) {
        this.target = target;
    }

    /** Asks on behalf of activity. */
    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    /** Asks on behalf of a fragment; the result arrives at the fragment. */
    public static PermissionManager with(Fragment fragment) {
        return new PermissionManager(fragment);
    }

    /** The code the result is reported under. */
    public PermissionManager addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The Manifest.permission names to ask for. */
    public PermissionManager permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /** Shows the system prompt for the missing permissions, or reports "granted" right away. */
    public void request() {
        Activity activity = activityOf(target);
        // A fragment that is not attached has no activity, and then nothing is asked or reported.
        if (activity == null) {
            return;
        }
        // Only permissions not yet granted go into the prompt, so granted ones are not asked
        // again.
        String[] denied = PermissionUtil.getDeniedPermissions(activity, permissions);
        if (denied.length == 0) {
            invoke(target, PermissionGranted.class, requestCode);
            return;
        }
        // A fragment asks through its own requestPermissions, so the system delivers the answer to
        // the fragment's onRequestPermissionsResult rather than the activity's.
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(denied, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied, requestCode);
        }
    }

    /** Reports a system permission result to target's annotated methods. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = activityOf(target);
        if (activity == null || permissions == null || grantResults == null) {
            return;
        }
        // An empty grantResults, as when the prompt is interrupted, counts as not granted and ends
        // in the denied handlers.
        boolean allGranted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // The code treats a refusal as final when the rationale flag is false. Example:
                // camera granted and microphone denied with no rationale for the microphone sets
                // neverAskAgain. The length check keeps mismatched arrays from throwing.
                if (i < permissions.length
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (allGranted) {
            invoke(target, PermissionGranted.class, requestCode);
        } else if (neverAskAgain && hasMethod(target, PermissionNeverAsked.class, requestCode)) {
            invoke(target, PermissionNeverAsked.class, requestCode);
        } else {
            invoke(target, PermissionDenied.class, requestCode);
        }
    }

    private static Activity activityOf(Object target) {
        if (target instanceof Activity) {
            return (Activity) target;
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return null;
    }

    private static boolean hasMethod(Object target, Class<? extends Annotation> type, int requestCode) {
        // getMethods lists only public methods, inherited ones included, so annotated private or
        // protected methods are never found.
        for (Method method : target.getClass().getMethods()) {
            if (matches(method, type, requestCode)) {
                return true;
            }
        }
        return false;
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Method method : target.getClass().getMethods()) {
            // Every matching method runs, in the order getMethods returns, which is unspecified;
            // methods that take parameters are skipped without notice.
            if (!matches(method, type, requestCode) || method.getParameterTypes().length != 0) {
                continue;
            }
            try {
                method.invoke(target);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failing handler is logged and the loop goes on to the next method.
                LogUtil.error("PermissionManager", method.getName() + ": " + e);
            }
        }
    }

    private static boolean matches(Method method, Class<? extends Annotation> type, int requestCode) {
        // Annotation types cannot extend each other, so each one's requestCode is read through its
        // own cast.
        Annotation annotation = method.getAnnotation(type);
        if (annotation instanceof PermissionGranted) {
            return ((PermissionGranted) annotation).requestCode() == requestCode;
        }
        if (annotation instanceof PermissionDenied) {
            return ((PermissionDenied) annotation).requestCode() == requestCode;
        }
        if (annotation instanceof PermissionNeverAsked) {
            return ((PermissionNeverAsked) annotation).requestCode() == requestCode;
        }
        return false;
    }
}
