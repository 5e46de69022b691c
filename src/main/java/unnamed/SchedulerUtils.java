/*
 * Gives the company module a short name for the shared IO-to-main transformer, adding nothing to
 * it.
 */
package unnamed;

import rx.Observable;

/**
 * The company module's name for {@link RxSchedulers#applySchedulers()}.
 */
public final class SchedulerUtils {

    private SchedulerUtils() {
    }

    /** Runs the call on the IO scheduler and delivers on the main thread. */
    public static <T> Observable.Transformer<T, T> ioToMain() {
        return RxSchedulers.applySchedulers();
    }
}
