/*
 * Turns an API call's JSON answer, or its failure, into a bean for the subclass, and shows a
 * loading dialog for as long as the call runs. A failure is routed through onNext with a null
 * answer, so success and failure share one path: the dialog is dismissed, then the bean is built
 * by BaseBeanObserver.parse or BaseBeanObserver.failure and handed to _onNext. The error field is
 * the only state passed between onError and onNext.
 */
package unnamed;

import android.content.Context;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import com.google.gson.JsonObject;

import rx.Subscriber;

/**
 * Subscriber for the presenters' and helpers' API calls: shows the loading dialog while the call
 * runs when asked to, parses the answer into the class of the given bean and hands it to
 * {@link #_onNext}. A failure reaches {@link #onNext} with no answer (null), which hands
 * {@link #_onNext} a bean with the failure's code (codes as in {@link BaseBeanObserver}). Callers
 * that want the raw answer override {@link #onNext}.
 */
public abstract class ApiObserver<T extends BaseBean> extends Subscriber<JsonObject> {

    /**
     * Class the answer is parsed into, fixed at construction; parse and failure both create their
     * bean from it.
     */
    private final Class<? extends BaseBean> beanClass;
    /**
     * One indicator per subscriber, created with the showLoading flag, so show and dismiss are
     * always made on the same dialog.
     */
    private final LoadingIndicator loading;
    /** Why the call failed; read when {@link #onNext} gets no answer. */
    private Throwable error;

    /**
     * @param context     the screen (or service) that made the call; the dialog needs an activity
     * @param bean        an empty bean whose class names the type the answer is parsed into
     * @param showLoading whether to show the loading dialog while the call runs
     */
    public ApiObserver(Context context, T bean, boolean showLoading) {
        // A null bean falls back to BaseBean.class, so the answer is still parsed, only into the
        // plain base type.
        this.beanClass = bean != null ? bean.getClass() : BaseBean.class;
        this.loading = new LoadingIndicator(context, showLoading);
    }

    /**
     * The parsed answer, or a bean carrying the failure's code and message.
     */
    protected abstract void _onNext(BaseBean baseBean);

    @Override
    public void onStart() {
        loading.show();
    }

    @Override
    public void onNext(JsonObject json) {
        // Dismissed here as well as in onCompleted, because in Rx a failed call gets onError and
        // never onCompleted, and onError ends up here.
        loading.dismiss();
        // A null answer means failure; if onNext ever got null without onError having run first,
        // error is null and failure(null, ...) falls through to the 500 parse-error case.
        _onNext(json == null ? BaseBeanObserver.failure(error, beanClass)
                : BaseBeanObserver.parse(json, beanClass));
    }

    @Override
    public void onError(Throwable e) {
        // Must be set before onNext(null), because that is the only way the cause reaches
        // failure().
        error = e;
        onNext(null);
    }

    @Override
    public void onCompleted() {
        loading.dismiss();
    }
}
