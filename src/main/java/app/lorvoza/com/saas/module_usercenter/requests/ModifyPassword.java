/*
 * Changes the password by passing the stored old and new values to ApiManager's modifyPassword,
 * then relays each BaseBean to the callback. Both values sit on one shared instance, so inject
 * must run before the next createRequest overwrites them.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;

public class ModifyPassword implements Request {
    private static volatile ModifyPassword singleton;
    private String oldPwd;
    private String newPwd;

    private ModifyPassword() {

    }

    public static ModifyPassword createRequest(String oldPwd,String newPwd) {
        if (singleton == null) {
            synchronized (ModifyPassword.class) {
                if (singleton == null) {
                    singleton = new ModifyPassword();
                }
            }
        }
        // Both fields are replaced on every call; null is stored as given, since no check is made
        // here before the values reach ApiManager.
        singleton.oldPwd = oldPwd;
        singleton.newPwd = newPwd;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {

        return ApiManager.getInstance()
                .modifyPassword(oldPwd,newPwd)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseBeanObserver<BaseBean>(new BaseBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
