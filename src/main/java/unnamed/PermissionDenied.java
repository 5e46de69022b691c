package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public no-argument method of an activity or fragment that {@link PermissionManager}
 * calls when at least one permission was refused (the user may be asked again).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    /** The request code given to {@link PermissionManager#addRequestCode}. */
    int requestCode();
}
