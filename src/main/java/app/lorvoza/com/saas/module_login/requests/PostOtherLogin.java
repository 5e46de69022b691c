/*
 * Posts a third-party login with type, code, state, appid and clientid, and delivers
 * OtherLoginBean results to the caller's observer. createRequest fills the five fields of one
 * lazily created shared instance. inject reads them at call time to build the API call, so the two
 * calls belong together.
 */
package app.lorvoza.com.saas.module_login.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_login.bean.OtherLoginBean;

import unnamed.ApiManager;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;
import unnamed.SchedulerTransformer;
import rx.Subscription;

public class PostOtherLogin implements Request {
    private volatile static PostOtherLogin singleton;
    /**
     * These fields are package-private rather than private, so code in this package can also read
     * or change them between createRequest and inject.
     */
    String type;
    String code;
    String state;
    String appid;
    String clientid;

    private PostOtherLogin() {
    }

    public static PostOtherLogin createRequest(String _type,
                                               String _code,
                                               String _state,
                                               String _appid,
                                               String _clientid) {
        if (singleton == null) {
            synchronized (PostOtherLogin.class) {
                if (singleton == null) {
                    singleton = new PostOtherLogin();
                }
            }
        }

        singleton.type = _type;
        singleton.code = _code;
        singleton.state = _state;
        singleton.appid = _appid;
        singleton.clientid = _clientid;

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // Returns the Subscription so the caller can unsubscribe, for instance when its screen
        // closes.
        Subscription mOtherSubscription = ApiManager.getInstance().postOtherLogin(type, code,
                state, appid, clientid).compose(SchedulerTransformer.<OtherLoginBean>transformer()).subscribe(new BaseBeanObserver<OtherLoginBean>(new OtherLoginBean()) {
            @Override
            public void _onNext(BaseBean baseBean) {
                callBack.onNext(baseBean);
            }
        });
        return mOtherSubscription;
    }
}
