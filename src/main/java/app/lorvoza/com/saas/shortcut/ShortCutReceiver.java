/*
 * Receives a broadcast and only logs it under the shortcut tag, ignoring the context and intent.
 */
package app.lorvoza.com.saas.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LogUtil;

public class ShortCutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info("shortcut","shortcut");
    }
}
