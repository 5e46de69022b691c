/*
 * Sends a phone-number change: createRequest stores area, phone, secode and randomKey on one
 * shared instance, and inject passes them in that order to ApiManager's changePhone, applies
 * RxSchedulers' schedulers and relays each BaseBean to the callback. Because every createRequest
 * overwrites the same fields, a request must be injected before the next one is created.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;

public class ChangePhone implements Request {
    private static volatile ChangePhone singleton;
    private String area;
    private String phone;
    private String secode;
    private String randomKey;

    private ChangePhone() {

    }

    public static ChangePhone createRequest(String area, String phone, String secode, String randomKey) {
        if (singleton == null) {
            synchronized (ChangePhone.class) {
                if (singleton == null) {
                    singleton = new ChangePhone();
                }
            }
        }
        singleton.area = area;
        singleton.phone = phone;
        singleton.secode = secode;
        singleton.randomKey = randomKey;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {

        return ApiManager.getInstance()
                .changePhone(area, phone, secode, randomKey)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseBeanObserver<BaseBean>(new BaseBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
