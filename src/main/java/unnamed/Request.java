package unnamed;

import rx.Subscription;

/**
 * A prepared call to the SaaS API whose answer, parsed into a {@link app.lorvoza.com.saas.lib_base.entity.BaseBean}
 * subclass, goes to a {@link BeanResultObserver}. The request classes build one with
 * {@code createRequest(...)} and {@link RequestExecutor} runs it.
 */
public interface Request {

    /**
     * Starts the call and hands the parsed answer (or the failure, as a bean with an error code)
     * to {@code callBack}.
     *
     * @return the subscription, which the caller (normally {@link RequestExecutor}) owns
     */
    Subscription inject(BeanResultObserver callBack);
}
