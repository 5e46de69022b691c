/*
 * Adds a fragment to a container view in a single transaction.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {
    /**
     * 将fragment添加到FragmentManager
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment,
                                   int containId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containId, fragment);
        // commit schedules the transaction rather than running it at once, so the fragment is not
        // yet attached when this returns.
        transaction.commit();
    }
}
