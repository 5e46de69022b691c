/*
 * Subscriber that turns every answer and every error into one BeanForJsonString and one _onNext
 * call, so callers test the bean's code instead of overriding onError. The envelope's code and
 * message are filled by BaseBeanObserver's shared helpers, which keeps them consistent with the
 * other observers.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;

import com.google.gson.JsonObject;

import rx.Subscriber;

/**
 * Subscriber that does not map the answer onto a bean class: it hands over result code, message
 * and the envelope's {@code result} element as a {@link BeanForJsonString} (codes as in
 * {@link BaseBeanObserver}; a failure arrives with a null element).
 */
public abstract class JsonStringObserver extends Subscriber<JsonObject> {

    /** The answer, or the failure's code and message. */
    protected abstract void _onNext(BeanForJsonString bean);

    @Override
    public void onNext(JsonObject json) {
        BeanForJsonString bean = new BeanForJsonString();
        BaseBeanObserver.applyEnvelope(bean, json);
        // A null answer still reaches applyEnvelope, as null, and leaves the element null.
        bean.setJsonElement(json != null ? json.get("result") : null);
        _onNext(bean);
    }

    @Override
    public void onError(Throwable e) {
        BeanForJsonString bean = new BeanForJsonString();
        BaseBeanObserver.describeFailure(bean, e);
        // Errors also arrive through _onNext, with the code and message from describeFailure, and
        // are not passed on further.
        _onNext(bean);
    }

    @Override
    public void onCompleted() {
    }
}
