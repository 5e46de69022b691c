package app.lorvoza.com.saas.module_company.chosecompany;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.bmp;
import unnamed.RxSchedulers;

/**
 * Each call wraps an ApiManager request in the shared RxSchedulers transformer, so the presenter
 * receives a stream with its threading already set.
 */
public class ChoseCompanyModel implements ChoseCompanyContract.Model {

    @Override
    public bmp<JsonObject> getCompanyList() {
        // Every method applies the same transformer. New endpoints should follow this pattern to
        // keep the same scheduler behaviour.
        return ApiManager.getInstance().getCompanyList()
                .a(RxSchedulers.getTransformer());
    }

    @Override
    public bmp<JsonObject> getCompanyListDZ(String portal) {
        return ApiManager.getInstance().getCompanyListDZ(portal)
                .a(RxSchedulers.getTransformer());
    }

    @Override
    public bmp<JsonObject> exit(String Authorization) {
        return ApiManager.getInstance().exit(Authorization)
                .a(RxSchedulers.getTransformer());
    }

    @Override
    public bmp<JsonObject> loginCompany(String portal) {
        return ApiManager.getInstance().loginCompany(portal)
                .a(RxSchedulers.getTransformer());
    }

    @Override
    public bmp<JsonObject> logoutCompany() {
        return ApiManager.getInstance().logoutCompany()
                .a(RxSchedulers.getTransformer());
    }

    @Override
    public bmp<JsonObject> getInvitedData(String wxc_code) {
        return ApiManager.getInstance().getInvitedData(wxc_code)
                .a(RxSchedulers.getTransformer());
    }

    @Override
    public bmp<JsonObject> responseInvite(String portal) {
        return ApiManager.getInstance().responseInvite(portal)
                .a(RxSchedulers.getTransformer());
    }

    @Override
    public bmp<JsonObject> getAdConfig(String portal) {
        return ApiManager.getInstance().getAdConfig(portal)
                .a(RxSchedulers.getTransformer());
    }
}
