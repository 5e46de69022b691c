/*
 * Gives the presenter the network calls behind the company chooser. Each method gets the matching
 * request from the ApiManager singleton, applies the shared RxSchedulers transformer, and returns
 * an Observable of raw JSON for the presenter to subscribe to and parse. No state is kept between
 * calls.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import rx.Observable;
import unnamed.RxSchedulers;

public class ChoseCompanyModel implements ChoseCompanyContract.Model {

    @Override
    public Observable<JsonObject> getCompanyList() {
        return ApiManager.getInstance().getCompanyList()
                .compose(RxSchedulers.getTransformer());
    }

    @Override
    public Observable<JsonObject> getCompanyListDZ(String portal) {
        return ApiManager.getInstance().getCompanyListDZ(portal)
                .compose(RxSchedulers.getTransformer());
    }

    @Override
    public Observable<JsonObject> exit(String Authorization) {
        return ApiManager.getInstance().exit(Authorization)
                .compose(RxSchedulers.getTransformer());
    }

    @Override
    public Observable<JsonObject> loginCompany(String portal) {
        return ApiManager.getInstance().loginCompany(portal)
                .compose(RxSchedulers.getTransformer());
    }

    @Override
    public Observable<JsonObject> logoutCompany() {
        return ApiManager.getInstance().logoutCompany()
                .compose(RxSchedulers.getTransformer());
    }

    @Override
    public Observable<JsonObject> getInvitedData(String wxc_code) {
        return ApiManager.getInstance().getInvitedData(wxc_code)
                .compose(RxSchedulers.getTransformer());
    }

    @Override
    public Observable<JsonObject> responseInvite(String portal) {
        return ApiManager.getInstance().responseInvite(portal)
                .compose(RxSchedulers.getTransformer());
    }

    @Override
    public Observable<JsonObject> getAdConfig(String portal) {
        return ApiManager.getInstance().getAdConfig(portal)
                .compose(RxSchedulers.getTransformer());
    }
}
