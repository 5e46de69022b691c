/*
 * Fetches the group size limit from ApiManager and forwards the bean result to the caller's
 * observer. With no arguments, createRequest just returns the lazily built shared instance.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.GroupMaxSizeBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class GetGroupMaxSize implements InjectableRequest{
    /**
     * Declared volatile so that, once the reference is published, other threads see the fully
     * built instance.
     */
    private static volatile GetGroupMaxSize singleton;
    private GetGroupMaxSize(){}

    public static GetGroupMaxSize createRequest(){
        if(singleton == null){
            synchronized (GetGroupMaxSize.class){
                if(singleton == null){
                    singleton = new GetGroupMaxSize();
                }
            }
        }
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // The returned Subscription comes from subscribe, so unsubscribing it stops delivery to
        // the observer.
        return ApiManager.getInstance().getGroupMaxSize()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new GroupMaxSizeBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }
}
