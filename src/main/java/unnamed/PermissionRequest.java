/*
 * A minimal builder for the system permission prompt that passes an activity, a code and the
 * permission names straight to ActivityCompat. Unlike PermissionManager it checks nothing
 * beforehand and calls no handler, so the activity must read the result itself.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks the system for runtime permissions; the answer arrives in the activity's
 * onRequestPermissionsResult with the request code (also when everything was granted already):
 * {@code PermissionRequest.from(this).requestCode(1).permissions(list).request()}.
 */
public final class PermissionRequest {

    private final Activity activity;
    private int requestCode;
    /**
     * Empty until permissions is called, in which case request asks for nothing.
     */
    private String[] permissions = new String[0];

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest from(Activity activity) {
        return new PermissionRequest(activity);
    }

    /** The code the answer comes back with. */
    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The Manifest.permission names to ask for. */
    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /** Shows the system prompt. */
    public void request() {
        // Every listed permission is asked for, including ones already granted.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
