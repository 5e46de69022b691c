/*
 * Builds the Observable.Transformer that callers apply with compose(), moving an API call's work
 * to the IO scheduler and its notifications to the Android main thread. Each call returns a new
 * stateless transformer, and the two other names only delegate.
 */
package unnamed;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The transformer every API call is composed with: the call runs on the IO scheduler and its
 * answer is delivered on the main thread. The three methods are the names the modules use for it.
 */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    /**
     * Subscribes on {@link Schedulers#io()}, observes on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn decides where the call is subscribed and does its work. observeOn
                // moves onNext, onError and onCompleted to the main thread, so subscribers can
                // update views.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Same as {@link #applySchedulers()}. */
    public static <T> Observable.Transformer<T, T> transformer() {
        return applySchedulers();
    }

    /** Same as {@link #applySchedulers()}. */
    public static <T> Observable.Transformer<T, T> getTransformer() {
        return applySchedulers();
    }
}
