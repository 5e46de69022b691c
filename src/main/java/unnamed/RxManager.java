/*
 * Collects subscriptions in one CompositeSubscription, so a single clear() unsubscribes them all.
 * Null subscriptions are ignored, and the manager takes new ones after clearing.
 */
package unnamed;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the subscriptions a screen or presenter started, so that {@link #clear()} (called when
 * the screen is destroyed) drops the calls still running.
 */
public class RxManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** Keeps {@code subscription} until {@link #clear()}. */
    public void add(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /** Unsubscribes everything added so far; the manager stays usable. */
    public void clear() {
        // Unlike unsubscribe, clear leaves the composite open, so subscriptions added later are
        // kept instead of being unsubscribed at once.
        subscriptions.clear();
    }
}
