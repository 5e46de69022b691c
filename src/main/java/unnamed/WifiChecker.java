/*
 * Reports whether the active network is a connected Wi-Fi network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is on Wi-Fi, e.g. before talking to a printer on the local network.
 */
public class WifiChecker {

    private WifiChecker() {
    }

    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isWifiConnected(Context context) {
        // A null context, a missing connectivity service or no active network all count as not on
        // Wi-Fi.
        if (context == null) {
            return false;
        }
        // The application context is used for the system service, so the caller's context is not
        // kept.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
