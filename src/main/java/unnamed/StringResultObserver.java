/*
 * A callback with one method, onNext, that receives a request's whole result as a
 * BeanForJsonString.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;

/**
 * Receives the outcome of a {@link StringRequest}: result code, message and the envelope's
 * {@code result} as a JSON element.
 */
public interface StringResultObserver {

    void onNext(BeanForJsonString bean);
}
