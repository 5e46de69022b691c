/*
 * Registers a phone number using area, phone, captcha and random key. Unlike the login requests it
 * expects a plain BaseBean reply, so BaseBeanObserver is given a new BaseBean. Each result is
 * forwarded to the caller's observer. The four values sit on one shared instance that
 * createRequest overwrites and inject reads.
 */
package app.lorvoza.com.saas.module_login.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiManager;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;
import unnamed.SchedulerTransformer;
import rx.Subscription;

public class Register implements Request{
    private volatile static Register singleton;
    private String area;
    private String tel;
    private String captcha;
    private String random_key;

    private Register() {
    }

    public static Register createRequest(String _area, String _tel,
                                         String _captcha, String _random_key) {
        if (singleton == null) {
            synchronized (Register.class) {
                if (singleton == null) {
                    singleton = new Register();
                }
            }
        }

        // Assigned on every call after the instance exists, so the fields always match the latest
        // arguments.
        singleton.area = _area;
        singleton.tel = _tel;
        singleton.captcha = _captcha;
        singleton.random_key = _random_key;

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // Both the transformer and the observer are typed to BaseBean, matching the plain reply
        // this request handles.
        Subscription mRegisterSubscription = ApiManager.getInstance().register(area, tel,
                captcha, random_key).compose(SchedulerTransformer.<BaseBean>transformer()).subscribe(new BaseBeanObserver<BaseBean>(new BaseBean()) {
            @Override
            public void _onNext(BaseBean baseBean) {
                callBack.onNext(baseBean);
            }
        });
        return mRegisterSubscription;
    }
}
