/*
 * Fetches the full contact list from ApiManager and hands the resulting BaseBean to the caller's
 * observer. createRequest returns one lazily built shared instance. inject starts the call through
 * the RxSchedulers transformer and returns the Subscription the caller can use to cancel it.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.ContractsForBelleBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

/**
 * 全量通信录信息获取
 */

public class GetAllContracts implements InjectableRequest{
    private static volatile GetAllContracts singleton;
    private GetAllContracts(){}

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance.
     */
    public static GetAllContracts createRequest(){
        if(singleton == null){
            synchronized (GetAllContracts.class){
                if(singleton == null){
                    singleton = new GetAllContracts();
                }
            }
        }
        return singleton;
    }


    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().getAllContracts()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new ContractsForBelleBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }

}
