/*
 * Receives callback transactions on a Binder thread and hands each one to the current
 * ListenerAdapter on the main thread, so listener code can touch the UI.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.laiwang.sdk.message.LWMessage;
import com.laiwang.sdk.openapi.LWAPIAccount;

public class ChannelCallbackImpl extends ChannelCallback.CallbackStub {

    private ShareHandler.ListenerAdapter listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context = null;
    private LWAPIAccount account = null;

    public void setListener(ShareHandler.ListenerAdapter listenerAdapter) {
        this.listener = listenerAdapter;
    }

    public void setAccount(LWAPIAccount account0) {
        this.account = account0;
    }

    @Override
    public int onDisplay(final LWMessage message) throws RemoteException {
        // The post returns at once and 0 goes back to the caller before the listener runs, so the
        // listener's return value is never sent; the listener field is read when the Runnable
        // runs, not when it is posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisplay(message.getUrl());
                }
            }
        });
        return 0;
    }

    @Override
    public int onAnswer(final int responseCode) throws RemoteException {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponceAnswer(responseCode);
                }
            }
        });
        return 0;
    }
}
