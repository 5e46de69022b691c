package app.lorvoza.com.saas.module_lightapp.model;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.RxSchedulers;
import unnamed.SceneContract;
import unnamed.bmp;

public class MySceneModel implements SceneContract.SceneModel {
    /**
     * Same pattern as the other models: an ApiManager call plus the shared scheduler transformer.
     */
    @Override
    public bmp<JsonObject> getSceneList() {
        return ApiManager.getInstance()
                .getSceneList()
                .a(RxSchedulers.<JsonObject>applySchedulers());
    }

    /**
     * appId is forwarded as given, and null is not checked here.
     */
    @Override
    public bmp<JsonObject> setCurrentScene(String appId) {
        return ApiManager.getInstance()
                .setCurrentScene(appId)
                .a(RxSchedulers.<JsonObject>applySchedulers());
    }
}
