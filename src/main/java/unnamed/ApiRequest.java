/*
 * Pairs a deferred API call with a factory for the bean its answer is parsed into. Nothing runs
 * until inject: the call is created then, its answer goes through BaseBeanObserver, and the
 * resulting bean is passed to the caller's BeanResultObserver.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func0;

/**
 * A {@link Request} made from an API call and the bean its answer is parsed into; the request
 * factories ({@link CaptchaRequests}, {@link PwdSaltRequest}, {@link VersionRequestFactory} ...)
 * build their requests with it. The call is created when the request is injected.
 */
final class ApiRequest<T extends BaseBean> implements Request {

    /**
     * Called once per inject, so every injection makes a new call.
     */
    private final Func0<Observable<JsonObject>> call;
    private final Func0<T> bean;

    /**
     * @param call creates the call to make
     * @param bean creates the empty bean whose class the answer is parsed into
     */
    ApiRequest(Func0<Observable<JsonObject>> call, Func0<T> bean) {
        this.call = call;
        this.bean = bean;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // The Subscription is returned so that the caller can unsubscribe, for example when its
        // screen closes.
        return call.call()
                .compose(RxSchedulers.<JsonObject>applySchedulers())
                .subscribe(new BaseBeanObserver<T>(bean.call()) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        callBack.onNext(baseBean);
                    }
                });
    }
}
