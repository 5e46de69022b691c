/*
 * Loads the user info through ApiManager's getUserInfo and hands each result to a
 * StringResultObserver as a BeanForJsonString, using JsonStringObserver instead of the BaseBean
 * observers of the other requests here.
 */
package app.lorvoza.com.saas.module_usercenter.requests;

import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.JsonStringObserver;
import unnamed.StringRequest;
import unnamed.StringResultObserver;

public class GetUserInfo implements StringRequest {
    private static volatile GetUserInfo singleton;


    private GetUserInfo() {

    }

    public static GetUserInfo createRequest() {
        if (singleton == null) {
            synchronized (GetUserInfo.class) {
                if (singleton == null) {
                    singleton = new GetUserInfo();
                }
            }
        }

        return singleton;
    }

    @Override
    public Subscription inject(final StringResultObserver callBack) {

        return ApiManager.getInstance()
                .getUserInfo()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new JsonStringObserver() {
                    @Override
                    public void _onNext(BeanForJsonString bean) {
                        callBack.onNext(bean);
                    }

                });
    }
}
