/*
 * Requests a login token for a login code. createRequest stores the code on one shared, lazily
 * created instance, and inject sends it through the API and passes each parsed LoginTokenBean
 * result to the caller's observer.
 */
package app.lorvoza.com.saas.module_login.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_login.bean.LoginTokenBean;

import unnamed.ApiManager;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;
import unnamed.SchedulerTransformer;
import rx.Subscription;

public class GetLoginToken implements Request{
    private volatile static GetLoginToken singleton;
    private String loginCode;

    private GetLoginToken() {
    }

    public static GetLoginToken createRequest(String _loginCode) {
        if (singleton == null) {
            synchronized (GetLoginToken.class) {
                if (singleton == null) {
                    singleton = new GetLoginToken();
                }
            }
        }

        // Overwritten on every call, so inject uses the code from the most recent createRequest;
        // call inject before another caller replaces it.
        singleton.loginCode = _loginCode;

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // The returned Subscription lets the caller unsubscribe and stop receiving results.
        Subscription mLoginTokenSubscription = ApiManager.getInstance().getLoginToken(loginCode).compose(SchedulerTransformer.<LoginTokenBean>transformer()).subscribe(new BaseBeanObserver<LoginTokenBean>(new LoginTokenBean()) {
            @Override
            public void _onNext(BaseBean baseBean) {
                callBack.onNext(baseBean);
            }
        });
        return mLoginTokenSubscription;
    }
}
