/*
 * Shows a two-button dialog through DialogUtil that explains a refused permission. The right
 * button leads to openAppSettings, which opens this app's details page in the system settings, or
 * the general settings screen if that page cannot be opened.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user that a refused permission blocks a feature and offers to open the app's system
 * settings page, where the permission can be granted.
 */
public class PermissionTipHelper {

    private PermissionTipHelper() {
    }

    /** Shows msg with "取消" and "去设置"; the latter opens the app's details in the settings. */
    public static void showPermissionTip(final Activity activity, String msg) {
        // Nothing is shown when the activity is missing or already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtil.showPermissionDialog(activity, msg, "取消", "去设置", new ButtonClickListener() {
            @Override
            public void OnLeftButtonClicked() {
                // the dialog closes itself; nothing else to do
            }

            @Override
            public void OnRightButtonClicked() {
                openAppSettings(activity);
            }
        });
    }

    /** Opens the system page of this app, where its permissions are switched. */
    public static void openAppSettings(Activity activity) {
        // The package URI names this app, so the settings screen opens on this app's own entry.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // If starting the details page throws, the general settings screen is opened instead.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
