package unnamed;

import rx.Subscription;

/**
 * A prepared call whose answer is not mapped onto a bean class but handed over as JSON in a
 * {@link app.lorvoza.com.saas.lib_base.entity.BeanForJsonString} (used for server-driven pages).
 */
public interface StringRequest {

    /**
     * Starts the call; the answer, or the failure as an error code, goes to {@code callBack}.
     */
    Subscription inject(StringResultObserver callBack);
}
