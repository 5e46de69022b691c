/*
 * Filters a list of permission names down to those the context does not hold; hasPermissions is
 * the empty-result test of that same filter.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks used before asking for permissions.
 */
public class PermissionUtil {

    private PermissionUtil() {
    }

    /** Whether every one of permissions is granted to the app. */
    public static boolean hasPermissions(Context context, String... permissions) {
        return getDeniedPermissions(context, permissions).length == 0;
    }

    /** The permissions of the list that are not granted, in their order. */
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        // A null list gives an empty result, so hasPermissions with no names returns true.
        if (permissions != null) {
            for (String permission : permissions) {
                // Duplicate names in the input stay duplicated in the result.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[0]);
    }
}
