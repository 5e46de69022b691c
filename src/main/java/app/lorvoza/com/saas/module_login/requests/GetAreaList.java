/*
 * Fetches the SMS area list from the API as a request object. createRequest hands out one shared
 * instance, and inject starts the call and passes each parsed SmsAreaListBean result to the
 * caller's observer. inject returns the Subscription so the caller can unsubscribe.
 */
package app.lorvoza.com.saas.module_login.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_login.bean.SmsAreaListBean;

import unnamed.ApiManager;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;
import unnamed.SchedulerTransformer;
import rx.Subscription;

public class GetAreaList implements Request {
    private volatile static GetAreaList singleton;

    private GetAreaList() {
    }

    public static GetAreaList createRequest() {
        if (singleton == null) {
            synchronized (GetAreaList.class) {
                // Checked again under the lock so that two threads which both saw null on the
                // first check still create only one instance; volatile on the field makes the
                // finished object visible to them.
                if (singleton == null) {
                    singleton = new GetAreaList();
                }
            }
        }
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // Each call builds a new subscription; the singleton holds no state, so repeated calls are
        // independent of each other.
        Subscription mSmsAreaListSubscription = ApiManager.getInstance().getSmsAreaList().compose(SchedulerTransformer.<SmsAreaListBean>transformer()).subscribe(new BaseBeanObserver<SmsAreaListBean>(new SmsAreaListBean()) {
            @Override
            public void _onNext(BaseBean baseBean) {
                callBack.onNext(baseBean);
            }
        });

        return mSmsAreaListSubscription;
    }
}
