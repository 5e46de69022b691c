/*
 * Builds a bind request from four strings and, on inject, sends them through ApiManager's bind
 * call, applies RxSchedulers' schedulers and forwards each BaseBean to the caller's
 * BeanResultObserver. One shared instance holds the parameters, so createRequest must be followed
 * by inject before any other createRequest call replaces them.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;

public class Bind implements Request {
    /**
     * Created lazily by double-checked locking; volatile lets threads that skip the lock see the
     * fully built instance.
     */
    private static volatile Bind singleton;
    private String type;
    private String code;
    private String state;
    private String appid;

    private Bind() {

    }

    public static Bind createRequest(String type, String code, String state, String appid) {
        if (singleton == null) {
            synchronized (Bind.class) {
                if (singleton == null) {
                    singleton = new Bind();
                }
            }
        }
        singleton.type = type;
        singleton.code = code;
        singleton.state = state;
        singleton.appid = appid;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {

        return ApiManager.getInstance()
                .bind(type, code, state, appid)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseBeanObserver<BaseBean>(new BaseBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
