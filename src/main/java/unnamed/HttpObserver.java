/*
 * RxJava subscriber for calls whose caller wants the raw JSON answer. A loading dialog is shown in
 * onStart and dismissed on every later callback. Each answer or error leads to exactly one call of
 * onSuccess or onFailure. Sorting by result code, and turning errors into code and message, is
 * delegated to BaseBeanObserver's shared static helpers, so the codes match the other observers.
 */
package unnamed;

import android.content.Context;

import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;

import com.google.gson.JsonObject;

import rx.Subscriber;

/**
 * Subscriber that hands a successful answer over as the whole JSON object ({@link #onSuccess})
 * and anything else as a {@link BeanForJsonString} with the result code and message
 * ({@link #onFailure}; codes as in {@link BaseBeanObserver}). It is typed on Object so callers can
 * override {@code onNext(Object)}.
 */
public abstract class HttpObserver extends Subscriber<Object> {

    /**
     * Shown in onStart and dismissed in onNext, onError and onCompleted, so after a normal answer
     * it is dismissed twice.
     */
    private final LoadingIndicator loading;

    /**
     * @param context     the caller's context; the dialog needs an activity
     * @param tag         a label the caller gives the call; the observer does not use it
     * @param showLoading whether to show the loading dialog while the call runs
     */
    public HttpObserver(Context context, String tag, boolean showLoading) {
        this.loading = new LoadingIndicator(context, showLoading);
    }

    /** The answer of a call that succeeded (error_code 0), whole. */
    public abstract void onSuccess(JsonObject json);

    /** A refusal, an HTTP error or a network failure. */
    public abstract void onFailure(BeanForJsonString beanForJsonString);

    @Override
    public void onStart() {
        // onStart runs when the subscription is made, before any answer can arrive, so the dialog
        // appears first.
        loading.show();
    }

    @Override
    public void onNext(Object answer) {
        loading.dismiss();
        BeanForJsonString bean = new BeanForJsonString();
        // An answer that is not a JsonObject, null included, becomes a failure carrying the code
        // and message that applyEnvelope gives a missing envelope.
        if (!(answer instanceof JsonObject)) {
            BaseBeanObserver.applyEnvelope(bean, null);
            onFailure(bean);
            return;
        }
        JsonObject json = (JsonObject) answer;
        BaseBeanObserver.applyEnvelope(bean, json);
        // Success is decided only by the envelope's code. On success the JSON is passed on whole;
        // on failure the bean also carries the envelope's result element.
        if (bean.getResultCode() == BaseBeanObserver.CODE_SUCCESS) {
            onSuccess(json);
        } else {
            bean.setJsonElement(json.get("result"));
            onFailure(bean);
        }
    }

    @Override
    public void onError(Throwable e) {
        loading.dismiss();
        BeanForJsonString bean = new BeanForJsonString();
        // Network and HTTP errors reach the same onFailure as refusals by the server;
        // describeFailure turns the throwable into a code and message.
        BaseBeanObserver.describeFailure(bean, e);
        onFailure(bean);
    }

    @Override
    public void onCompleted() {
        loading.dismiss();
    }
}
