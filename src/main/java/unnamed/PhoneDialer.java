/*
 * Opens the system dialer with the number filled in through ACTION_DIAL, leaving the user to place
 * the call. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Functions of phone call.
 */
public class PhoneDialer {

    /**
     * Phone call.
     */
    public static void dial(String phoneNum, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
