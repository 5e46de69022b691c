/*
 * Searches contacts by user name and page and delivers the bean result to the observer.
 * createRequest stores both values on the shared instance. inject passes them to
 * ApiManager.searchContracts together with the fixed values 1 and 20.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.ContractsBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class GetSearchContract implements InjectableRequest{
    private static volatile GetSearchContract singleton;
    private GetSearchContract(){}

    /**
     * Both fields are package-private and are replaced on each createRequest, so inject uses the
     * most recent pair.
     */
    String userName;
    int page;

    public static GetSearchContract createRequest(String userName,int page){
        if(singleton == null){
            synchronized (GetSearchContract.class){
                if(singleton == null){
                    singleton = new GetSearchContract();
                }
            }
        }
        singleton.userName = userName;
        singleton.page = page;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // Each inject starts a separate subscription; the caller keeps the returned Subscription
        // to cancel it.
        return ApiManager.getInstance().searchContracts(userName,page,1,20)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new ContractsBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }

}
