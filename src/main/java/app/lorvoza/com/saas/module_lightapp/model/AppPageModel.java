/*
 * Supplies three network calls for the app page: an app token by client and app id, an open-login
 * result by client id and phone number, and a feedback schema by sign. Each call goes through the
 * ApiManager singleton, composes RxSchedulers.applySchedulers, and returns an untyped JsonObject
 * for the presenter to map.
 */
package app.lorvoza.com.saas.module_lightapp.model;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.AppTokenContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class AppPageModel implements AppTokenContract.AppTokenModel {

    @Override
    public Observable<JsonObject> getAppTokenBean(String clientId, String appId) {
        return ApiManager.getInstance()
                .getAppToken(clientId, appId)
                .compose(RxSchedulers.<JsonObject>applySchedulers());
    }

    @Override
    public Observable<JsonObject> getOpenLoginBean(String clientId, String phoneNumber) {
        return ApiManager.getInstance()
                .getOpenLogin(clientId, phoneNumber)
                .compose(RxSchedulers.<JsonObject>applySchedulers());
    }

    @Override
    public Observable<JsonObject> getFeedBackSchema(String sign) {
        return ApiManager.getInstance()
                .getFeedBackSchema(sign)
                .compose(RxSchedulers.<JsonObject>applySchedulers());
    }
}
