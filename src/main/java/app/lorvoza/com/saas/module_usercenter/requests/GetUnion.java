/*
 * Fetches union data through ApiManager's getUnion with no parameters, so the one shared instance
 * carries no state and createRequest only creates it on first use.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_usercenter.bean.UnionGetBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;

public class GetUnion implements Request {
    private static volatile GetUnion singleton;


    private GetUnion() {

    }

    public static GetUnion createRequest() {
        if (singleton == null) {
            synchronized (GetUnion.class) {
                if (singleton == null) {
                    singleton = new GetUnion();
                }
            }
        }

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {

        return ApiManager.getInstance()
                .getUnion()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseBeanObserver(new UnionGetBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
