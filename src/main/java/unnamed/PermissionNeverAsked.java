package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public no-argument method of an activity or fragment that {@link PermissionManager}
 * calls when at least one permission was refused with "don't ask again", so only the settings
 * screen can grant it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionNeverAsked {
    /** The request code given to {@link PermissionManager#addRequestCode}. */
    int requestCode();
}
