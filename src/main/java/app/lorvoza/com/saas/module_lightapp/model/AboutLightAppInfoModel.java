/*
 * Fetches the about-page information for a client, app and user from the ApiManager singleton. It
 * returns the response as a raw Gson JsonObject Observable with RxSchedulers.applySchedulers
 * composed on.
 */
package app.lorvoza.com.saas.module_lightapp.model;

import com.google.gson.JsonObject;

import unnamed.AboutInfoContract;
import unnamed.ApiManager;
import unnamed.RxSchedulers;
import rx.Observable;

/**
 * @description: 关于页面
 */

public class AboutLightAppInfoModel implements AboutInfoContract.AboutInfoModel {
    @Override
    public Observable<JsonObject> getAboutInfo(String clientID, String appID, String userID) {
        return ApiManager.getInstance()
                .getAboutInfo(clientID, appID, userID)
                .compose(RxSchedulers.<JsonObject>applySchedulers());
    }
}
