package app.lorvoza.com.saas.module_lightapp.model;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.AppTokenContract;
import unnamed.RxSchedulers;
import unnamed.bmp;

public class AppPageModel implements AppTokenContract.AppTokenModel {

    /**
     * Each call builds a new request. Nothing is cached here.
     */
    @Override
    public bmp<JsonObject> getAppTokenBean(String clientId, String appId) {
        return ApiManager.getInstance()
                .getAppToken(clientId, appId)
                .a(RxSchedulers.<JsonObject>applySchedulers());
    }

    /**
     * The phone number is passed through unchanged, with no validation at this layer.
     */
    @Override
    public bmp<JsonObject> getOpenLoginBean(String clientId, String phoneNumber) {
        return ApiManager.getInstance()
                .getOpenLogin(clientId, phoneNumber)
                .a(RxSchedulers.<JsonObject>applySchedulers());
    }

    /**
     * Every method applies the same scheduler transformer as the other models.
     */
    @Override
    public bmp<JsonObject> getFeedBackSchema(String sign) {
        return ApiManager.getInstance()
                .getFeedBackSchema(sign)
                .a(RxSchedulers.<JsonObject>applySchedulers());
    }
}
