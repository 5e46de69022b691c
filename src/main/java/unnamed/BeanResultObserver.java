/*
 * Callback through which a Request delivers exactly one bean per call, on success and on failure
 * alike.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * Receives the outcome of a {@link Request}: the parsed bean on success (result code 200) and a
 * bean carrying only an error code and message otherwise (see {@link BaseBeanObserver} for the
 * codes).
 */
public interface BeanResultObserver {

    /**
     * Callers tell success from failure by baseBean.getResultCode() being 200.
     */
    void onNext(BaseBean baseBean);
}
