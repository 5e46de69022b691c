/*
 * Logs in with area code, phone number, captcha and random key. createRequest writes the four
 * values onto a single shared instance, created lazily with double-checked locking. inject then
 * calls loginByCaptcha with them, forwards each LoginBean result to the given observer and returns
 * the Subscription.
 */
package app.lorvoza.com.saas.module_login.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_login.bean.LoginBean;

import unnamed.ApiManager;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;
import unnamed.SchedulerTransformer;
import rx.Subscription;

public class IdentifyCodeLogin implements Request {
    private volatile static IdentifyCodeLogin singleton;
    private String area;
    private String tel;
    private String captcha;
    private String random_key;

    private IdentifyCodeLogin() {
    }

    public static IdentifyCodeLogin createRequest(String _area, String _tel,
                                                  String _captcha, String _random_key) {
        if (singleton == null) {
            synchronized (IdentifyCodeLogin.class) {
                if (singleton == null) {
                    singleton = new IdentifyCodeLogin();
                }
            }
        }

        // All four fields are replaced together on each call. A later createRequest therefore
        // changes what an earlier holder of the same instance sends if it calls inject afterwards.
        singleton.area = _area;
        singleton.tel = _tel;
        singleton.captcha = _captcha;
        singleton.random_key = _random_key;

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // The values sent are those present on the shared instance at the moment inject runs.
        Subscription mLoginSubscription = ApiManager.getInstance().loginByCaptcha(area, tel, captcha, random_key)
                .compose(SchedulerTransformer.<LoginBean>transformer()).subscribe(new BaseBeanObserver<LoginBean>(new LoginBean()) {
            @Override
            public void _onNext(BaseBean baseBean) {
                callBack.onNext(baseBean);
            }
        });
        return mLoginSubscription;
    }
}
