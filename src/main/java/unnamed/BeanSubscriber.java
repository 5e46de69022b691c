/*
 * Alias that adds nothing to BaseBeanObserver, so parsing, the result codes and the 401 handling
 * are all inherited unchanged.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * The contacts module's name for a {@link BaseBeanObserver}.
 */
public abstract class BeanSubscriber<T extends BaseBean> extends BaseBeanObserver<T> {

    /**
     * @param bean an empty bean whose class names the type the answer is parsed into
     */
    public BeanSubscriber(T bean) {
        // The bean is used only for its class; null selects BaseBean.
        super(bean);
    }
}
