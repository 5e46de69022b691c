/*
 * Asks ApiManager for the newest contact-list version and forwards the bean result to the caller's
 * observer. It holds no parameters, so the shared instance from createRequest can be injected any
 * number of times, and each inject starts a fresh subscription.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.ContractsVersionBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

/**
 * 获取通信录最新版本id
 */

public class GetContractsVersion implements InjectableRequest{
    private static volatile GetContractsVersion singleton;
    private GetContractsVersion(){}

    public static GetContractsVersion createRequest(){
        if(singleton == null){
            synchronized (GetContractsVersion.class){
                if(singleton == null){
                    singleton = new GetContractsVersion();
                }
            }
        }
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().getContractsVersion()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new ContractsVersionBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        // The bean is passed on unchanged. Only _onNext is overridden here, so
                        // every other subscriber event is left to BeanSubscriber.
                        callBack.onNext(bean);
                    }
                });
    }
}
