/*
 * Sets or resets a password: createRequest stores area, tel, captcha, randomKey, password and
 * setterType on a single shared instance, and inject sends all six in that order to ApiManager's
 * setPassword and relays each BaseBean. The fields are overwritten on every createRequest, so
 * build and inject one request at a time.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;

public class SetPassword implements Request {
    private static volatile SetPassword singleton;
    private String area;
    private String tel;
    private String captcha;
    private String randomKey;
    private String password;
    private String setterType;
    /**
     * Lists two setterType strings at indexes 0 and 1; createRequest does not check its setterType
     * argument against this array, so any string is passed through.
     */
    public static String[] SETTERTYPE = {"password", "reset_pswd"};

    private SetPassword() {

    }

    public static SetPassword createRequest(String area, String tel, String captcha, String randomKey, String password, String setterType) {
        if (singleton == null) {
            synchronized (SetPassword.class) {
                if (singleton == null) {
                    singleton = new SetPassword();
                }
            }
        }
        singleton.area = area;
        singleton.tel = tel;
        singleton.captcha = captcha;
        singleton.randomKey = randomKey;
        singleton.password = password;
        singleton.setterType = setterType;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {

        return ApiManager.getInstance()
                .setPassword(area, tel, captcha, randomKey, password, setterType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseBeanObserver<BaseBean>(new BaseBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
