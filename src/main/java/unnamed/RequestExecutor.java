/*
 * Runs requests by calling their inject method and files each returned subscription under the
 * starting context in a static weak map. cancel later removes that context's list and unsubscribes
 * whatever is still live. All map access is synchronized on the map because WeakHashMap is not
 * thread-safe. A request started with a null context still runs but is never tracked, so cancel
 * cannot stop it.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import rx.Subscription;

/**
 * Runs prepared requests ({@link Request}, {@link InjectableRequest}, {@link StringRequest}) and
 * keeps each started call under the screen that started it, so that {@link #cancel(Context)} in
 * the screen's onDestroy drops the calls still in flight and no answer reaches a dead screen.
 */
public final class RequestExecutor {

    /** Running calls by the context that started them; weak keys so a leaked screen is freed. */
    private static final Map<Context, List<Subscription>> RUNNING = new WeakHashMap<>();

    private RequestExecutor() {
    }

    /**
     * Starts {@code request}; its parsed answer goes to {@code callBack}.
     */
    public static Subscription execute(Context context, Request request, BeanResultObserver callBack) {
        // The request starts inside inject, before tracking. If the returned subscription is
        // already unsubscribed, track does not file it.
        return track(context, request.inject(callBack));
    }

    /**
     * Starts a request whose answer is delivered as JSON.
     */
    public static Subscription execute(Context context, StringRequest request, StringResultObserver callBack) {
        return track(context, request.inject(callBack));
    }

    /**
     * Same as {@link #execute(Context, Request, BeanResultObserver)}; the user centre's name.
     */
    public static Subscription executeRequest(Context context, Request request, BeanResultObserver callBack) {
        return execute(context, request, callBack);
    }

    /**
     * Same as {@link #execute(Context, Request, BeanResultObserver)}; the contacts module's name.
     */
    public static Subscription request(Context context, InjectableRequest request, BeanResultObserver callBack) {
        // Resolves to the Request overload above, so an InjectableRequest is handled exactly like
        // a Request.
        return execute(context, request, callBack);
    }

    /**
     * Unsubscribes every call started for {@code context} that has not finished yet.
     */
    public static void cancel(Context context) {
        List<Subscription> subscriptions;
        synchronized (RUNNING) {
            // The whole list is removed under the lock, so a later cancel for the same context
            // finds nothing. Unsubscribing then happens outside the lock, so any work it triggers
            // does not run while the map is locked.
            subscriptions = RUNNING.remove(context);
        }
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Files the subscription under the context, dropping the finished ones found there.
     */
    private static Subscription track(Context context, Subscription subscription) {
        // A null context has no screen to cancel against, and an unsubscribed call needs no
        // cancelling, so both are returned untracked.
        if (context == null || subscription == null || subscription.isUnsubscribed()) {
            return subscription;
        }
        synchronized (RUNNING) {
            List<Subscription> subscriptions = RUNNING.get(context);
            if (subscriptions == null) {
                subscriptions = new ArrayList<>();
                RUNNING.put(context, subscriptions);
            }
            // Pruning finished calls on each add keeps a long-lived screen's list from growing
            // with every request it has ever made.
            for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
                if (it.next().isUnsubscribed()) {
                    it.remove();
                }
            }
            subscriptions.add(subscription);
        }
        return subscription;
    }
}
