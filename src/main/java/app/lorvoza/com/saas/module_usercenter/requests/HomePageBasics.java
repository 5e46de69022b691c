/*
 * Fetches the user's basic home-page information from ApiManager's getHomePageBasics and relays it
 * as a BaseBean; the class keeps no parameters, so its lazily created single instance carries
 * nothing between calls.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_usercenter.bean.MainPersonalBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BaseBeanObserver;
import unnamed.BeanResultObserver;
import unnamed.Request;

/**
 * 获取用户基本信息
 */
public class HomePageBasics implements Request {
    private static volatile HomePageBasics singleton;


    private HomePageBasics() {

    }

    public static HomePageBasics createRequest() {
        if (singleton == null) {
            synchronized (HomePageBasics.class) {
                if (singleton == null) {
                    singleton = new HomePageBasics();
                }
            }
        }

        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {

        return ApiManager.getInstance()
                .getHomePageBasics()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseBeanObserver(new MainPersonalBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
