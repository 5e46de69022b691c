package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public no-argument method of an activity or fragment that {@link PermissionManager}
 * calls when all of the permissions asked under the code were granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    /** The request code given to {@link PermissionManager#addRequestCode}. */
    int requestCode();
}
