/*
 * Turns repeated connectivity broadcasts into one callback per network type change by remembering
 * the last type it saw.
 */
package app.lorvoza.com.saas.lib_base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NetworkTypeProvider;

/**
 * Receives the connectivity and Wi-Fi state broadcasts and tells its listener when the kind of
 * network really changed (for example Wi-Fi to mobile, or connected to none). Android sends
 * several of these broadcasts for one change, and one at registration; those that leave the type
 * as it was are dropped.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /** Told once per change of the network type. */
    public interface OnNetworkChangeListener {
        void onNetworkChange();
    }

    private OnNetworkChangeListener listener;

    /** Type code of the last report; -1 until the first broadcast. */
    private int lastType = -1;

    public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetworkTypeProvider.getNetworkType(context);
        // For example, types 1, 1, 0 arriving in turn: the first call sets lastType to 1 silently,
        // the second is unchanged, and the third differs and calls the listener once.
        boolean first = lastType == -1;
        boolean changed = type != lastType;
        lastType = type;
        // The broadcast that arrives when the receiver is registered only sets the baseline.
        if (first || !changed) {
            return;
        }
        // With no listener set, changes still update lastType, so a listener added later is told
        // only about later changes.
        if (listener != null) {
            listener.onNetworkChange();
        }
    }
}
