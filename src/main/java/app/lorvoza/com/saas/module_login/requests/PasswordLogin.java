/*
 * Logs in with area code, phone number and password. createRequest stores the three values on one
 * shared instance. inject passes them to passwordLogin, forwards each LoginBean result to the
 * caller's observer and returns the Subscription for cancellation.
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

public class PasswordLogin implements Request{
    private volatile static PasswordLogin singleton;

    private String area;
    private String tel;
    private String password;

    private PasswordLogin() {
    }

    public static PasswordLogin createRequest(String _area, String _tel, String _password) {
        if (singleton == null) {
            synchronized (PasswordLogin.class) {
                if (singleton == null) {
                    singleton = new PasswordLogin();
                }
            }
        }

        // These overwrite the values from any earlier call; inject reads whatever was set last.
        singleton.area = _area;
        singleton.tel = _tel;
        singleton.password = _password;

        return singleton;
    }
    /**
     * 密码登录
     */

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        Subscription mLoginSubscription = ApiManager.getInstance().passwordLogin(area, tel, password).compose(SchedulerTransformer.<LoginBean>transformer()).subscribe(new BaseBeanObserver<LoginBean>(new LoginBean()) {
            @Override
            public void _onNext(BaseBean baseBean) {
                // Each result is passed on as a BaseBean; any cast to LoginBean is left to the
                // observer.
                callBack.onNext(baseBean);
            }
        });
        return mLoginSubscription;
    }
}
