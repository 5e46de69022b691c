/*
 * Keeps all state in public fields that subclasses and the base screens read and write directly;
 * mRxManager exists from construction, while mContext, mView and mModel stay null until they are
 * assigned.
 */
package unnamed;

import android.content.Context;

/**
 * Base of a contract's presenter: it holds the screen's view (V) and model (M), the screen's
 * context, and the subscriptions of the calls it started. The base screens create it, give it
 * {@link #mContext}, and call {@link #onDestrory()} when they are destroyed; the screen hands
 * over view and model with {@link #setVM}.
 *
 * @param <V> the view interface the screen implements
 * @param <M> the model that makes the calls
 */
public abstract class AbstractPresenter<V, M> {

    /** The screen's activity; observers use it for their loading dialog. */
    public Context mContext;
    public V mView;
    public M mModel;
    /** Calls the presenter subscribed; cleared in {@link #onDestrory()}. */
    public RxManager mRxManager = new RxManager();

    /** Connects the presenter to its screen and model; call before the first request. */
    public void setVM(V view, M model) {
        mView = view;
        mModel = model;
    }

    /** Drops the calls still running, so no reply reaches a destroyed screen. */
    public void onDestrory() {
        // Only the subscriptions are cleared; mView, mModel and mContext keep their references
        // after this call.
        mRxManager.clear();
    }
}
