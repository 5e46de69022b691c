/*
 * Requests the contacts of one department and passes the bean result to the caller's observer. One
 * shared instance is reused: createRequest stores the department id on it, and inject reads that
 * field when it builds the call. Each createRequest should therefore be followed by its inject
 * before the id is set again.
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

public class GetContracts implements InjectableRequest {
    private static volatile GetContracts singleton;
    private GetContracts() {}

    int departmentId;

    public static GetContracts createRequest(int departmentId){
        if(singleton == null){
            synchronized (GetContracts.class){
                if(singleton == null){
                    singleton = new GetContracts();
                }
            }
        }
        // Runs on every call, not just the first, so the id reflects the latest createRequest. For
        // example, createRequest(3) then createRequest(7) leaves 7 behind both returned
        // references.
        singleton.departmentId = departmentId;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().getContracts(departmentId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber<ContractsForBelleBean>(new ContractsForBelleBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }
}
