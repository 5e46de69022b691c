/*
 * Sends an otherLogin request that carries a bind code alongside area, phone, captcha and random
 * key, and returns OtherLoginEBean results to the caller's observer. The five values live on one
 * lazily created shared instance. createRequest sets them and must come before inject, which reads
 * them, calls the API and hands back a Subscription.
 */
package app.lorvoza.com.saas.module_login.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_login.bean.OtherLoginEBean;

import unnamed.ApiManager;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;
import unnamed.SchedulerTransformer;
import rx.Subscription;

public class OtherLogin implements Request{
    private volatile static OtherLogin singleton;
    private String area;
    private String tel;
    private String captcha;
    private String random_key;
    private String bind_code;

    private OtherLogin() {
    }

    public static OtherLogin createRequest(String _area, String _tel,
                                           String _captcha, String _random_key,
                                           String _bind_code) {
        if (singleton == null) {
            synchronized (OtherLogin.class) {
                // The second null check under the class lock keeps a racing thread from building a
                // second instance.
                if (singleton == null) {
                    singleton = new OtherLogin();
                }
            }
        }

        // Every field is assigned, including null arguments, so no value carries over from an
        // earlier request.
        singleton.area = _area;
        singleton.tel = _tel;
        singleton.captcha = _captcha;
        singleton.random_key = _random_key;
        singleton.bind_code = _bind_code;

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        Subscription mOtherLoginSubscription = ApiManager.getInstance().otherLogin(area, tel, captcha, random_key, bind_code)
                .compose(SchedulerTransformer.<OtherLoginEBean>transformer()).subscribe(new BaseBeanObserver<OtherLoginEBean>(new OtherLoginEBean()) {
            @Override
            public void _onNext(BaseBean baseBean) {
                callBack.onNext(baseBean);
            }
        });
        return mOtherLoginSubscription;
    }
}
