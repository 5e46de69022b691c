package app.lorvoza.com.saas.module_lightapp.model;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.LightAppHomeContract;
import unnamed.RxSchedulers;
import unnamed.bmp;

public class WorkBenchModel implements LightAppHomeContract.HomepageModel {
    /**
     * Takes no parameters, so each call requests the same homepage data.
     */
    @Override
    public bmp<JsonObject> getLightAppHomepage() {
        return ApiManager.getInstance()
                .getLightAppHomepage()
                .a(RxSchedulers.<JsonObject>applySchedulers());
    }
}
