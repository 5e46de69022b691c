/*
 * Wraps ApiManager's delUnion call for one type string: createRequest stores the type on a lazily
 * created shared instance, and inject subscribes with RxSchedulers' schedulers and passes each
 * BaseBean to the callback.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;

public class DelUnion implements Request {
    private static volatile DelUnion singleton;
    private String type;


    private DelUnion() {

    }

    public static DelUnion createRequest(String type) {
        if (singleton == null) {
            synchronized (DelUnion.class) {
                if (singleton == null) {
                    singleton = new DelUnion();
                }
            }
        }

        // Set on every call, even when the instance already exists, so the latest type wins;
        // calling inject on an older reference sends this new value.
        singleton.type = type;

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {

        return ApiManager.getInstance()
                .delUnion(type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseBeanObserver<BaseBean>(new BaseBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
