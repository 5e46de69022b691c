/*
 * Loads the users of one department, with a caller-given size, and hands the bean result to the
 * observer. createRequest writes both arguments onto the shared instance, and inject passes them
 * in that order to ApiManager, so the call uses whichever pair was stored last.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentsAllContractsBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class GetDepartmentAllUser implements InjectableRequest{
    private static volatile GetDepartmentAllUser singleton;
    private GetDepartmentAllUser(){}

    private int departmentId;
    private int maxSize;

    public static GetDepartmentAllUser createRequest(int departmentId,int maxSize){
        if(singleton == null){
            synchronized (GetDepartmentAllUser.class){
                if(singleton == null){
                    singleton = new GetDepartmentAllUser();
                }
            }
        }
        // Both fields are set together on each call. For example, createRequest(4, 50) leaves
        // departmentId 4 and maxSize 50 for the next inject.
        singleton.departmentId = departmentId;
        singleton.maxSize = maxSize;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().getDepartmentAllUser(departmentId,maxSize)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new DepartmentsAllContractsBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }

}
