/*
 * Sends the token to ApiManager's exit call and relays the returned BaseBean; the token lives on
 * one shared instance that createRequest overwrites each time.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;

public class Exit implements Request {
    private static volatile Exit singleton;
    private String token;

    private Exit() {

    }

    public static Exit createRequest(String token) {
        if (singleton == null) {
            synchronized (Exit.class) {
                if (singleton == null) {
                    singleton = new Exit();
                }
            }
        }

        singleton.token = token;

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {

        // The returned Subscription lets the caller unsubscribe; once that happens RxJava stops
        // delivering values to this observer, so callBack.onNext is no longer reached.
        return ApiManager.getInstance()
                .exit(token)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseBeanObserver<BaseBean>(new BaseBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
