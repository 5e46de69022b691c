/*
 * Calls ApiManager.getDepartmentFamily for a department id and delivers the bean result to the
 * caller's observer through the RxSchedulers transformer.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.DepartmentFamilyBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class GetDepartmentFamily implements InjectableRequest{
    private static volatile GetDepartmentFamily singleton;
    private GetDepartmentFamily(){}

    /**
     * Package-private, so classes in this package can also set it directly. inject reads it only
     * at call time.
     */
    int departmentId;

    public static GetDepartmentFamily createRequest(int departmentId){
        if(singleton == null){
            synchronized (GetDepartmentFamily.class){
                if(singleton == null){
                    singleton = new GetDepartmentFamily();
                }
            }
        }
        singleton.departmentId = departmentId;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // The id is read here rather than captured in createRequest, so a later createRequest
        // changes what a not-yet-injected request sends.
        return ApiManager.getInstance().getDepartmentFamily(departmentId).compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new DepartmentFamilyBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }


}
