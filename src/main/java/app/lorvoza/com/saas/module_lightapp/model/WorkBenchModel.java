/*
 * Loads the light-app homepage as one JsonObject Observable, taken from the ApiManager singleton
 * and composed with RxSchedulers.applySchedulers, as in the other models.
 */
package app.lorvoza.com.saas.module_lightapp.model;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.LightAppHomeContract;
import unnamed.RxSchedulers;
import rx.Observable;

public class WorkBenchModel implements LightAppHomeContract.HomepageModel {
    @Override
    public Observable<JsonObject> getLightAppHomepage() {
        return ApiManager.getInstance()
                .getLightAppHomepage()
                .compose(RxSchedulers.<JsonObject>applySchedulers());
    }
}
