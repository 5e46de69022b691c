/*
 * Reads the scene list and sets the current scene by app id, each as a JsonObject Observable from
 * the ApiManager singleton. Both compose RxSchedulers.applySchedulers, so subscribers get the same
 * scheduling as with the other models.
 */
package app.lorvoza.com.saas.module_lightapp.model;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.RxSchedulers;
import unnamed.SceneContract;
import rx.Observable;

public class MySceneModel implements SceneContract.SceneModel {
    @Override
    public Observable<JsonObject> getSceneList() {
        return ApiManager.getInstance()
                .getSceneList()
                .compose(RxSchedulers.<JsonObject>applySchedulers());
    }

    @Override
    public Observable<JsonObject> setCurrentScene(String appId) {
        return ApiManager.getInstance()
                .setCurrentScene(appId)
                .compose(RxSchedulers.<JsonObject>applySchedulers());
    }
}
