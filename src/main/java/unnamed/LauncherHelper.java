/*
 * Checks whether a desktop shortcut with a given title exists, in two ways. First it asks
 * ShortcutManager for this app's pinned shortcuts on API 25 and later. Failing that, it queries
 * the favorites table of the current home app through its content provider. That provider's
 * authority is found by resolving the HOME intent and scanning the home package's providers for
 * one whose read permission mentions READ_SETTINGS. Every failure along the way yields false or
 * null rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Asks the device's launcher about desktop shortcuts: the pinned shortcuts of this app (API 25
 * and up) and the favorites table of the current home app, found through its settings provider.
 */
public class LauncherHelper {

    private static final String TAG = "LauncherHelper";

    private LauncherHelper() {
    }

    /**
     * Whether a shortcut with this title is on the desktop, as a pinned shortcut of this app or
     * in the home app's favorites. A launcher that cannot be asked counts as "no".
     */
    public static boolean isShortcutExist(Context context, String title) {
        // An empty title gives false without asking the launcher at all.
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                    // Labels are CharSequences and are compared by content; a shortcut with no
                    // short label never matches.
                    if (info.getShortLabel() != null && title.contentEquals(info.getShortLabel())) {
                        return true;
                    }
                }
            }
        }
        // Reached when no pinned shortcut matched or the device is older than API 25.
        String authority = getLauncherAuthority(context);
        if (authority == null) {
            return false;
        }
        Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
        Cursor cursor = null;
        try {
            // Only the title column is read; any row whose title equals the given one exactly
            // counts as a match.
            cursor = context.getContentResolver().query(uri, new String[]{"title"}, "title=?",
                    new String[]{title}, null);
            // A null cursor, meaning the provider did not answer, counts as no match.
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            // Launchers guard their favorites with a permission this app may not hold.
            LogUtil.e(TAG, "cannot read " + uri + ": " + e);
            return false;
        } finally {
            // The cursor is closed in every case, including when the query threw after opening it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Authority of the current home app's settings provider (the one read with a READ_SETTINGS
     * permission), or null when there is no home app or it has none.
     */
    private static String getLauncherAuthority(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolved = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolved == null || resolved.activityInfo == null
                || "android".equals(resolved.activityInfo.packageName)) {
            return null;
        }
        try {
            PackageInfo info = pm.getPackageInfo(resolved.activityInfo.packageName, PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return null;
            }
            for (ProviderInfo provider : info.providers) {
                // The match is on a substring, so any permission name that contains READ_SETTINGS
                // qualifies; the first such provider in the package's list is taken.
                if (provider.readPermission != null && provider.readPermission.contains("READ_SETTINGS")) {
                    return provider.authority;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The home package can be removed between resolving it and reading its info; that
            // counts as having no authority.
            LogUtil.e(TAG, "home app vanished: " + e);
        }
        return null;
    }
}
