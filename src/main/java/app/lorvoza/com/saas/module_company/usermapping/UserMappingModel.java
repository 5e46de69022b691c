/*
 * Issues the mapping request through ApiManager and applies the shared RxSchedulers transformer to
 * the resulting Observable before the presenter subscribes to it.
 */
package app.lorvoza.com.saas.module_company.usermapping;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.RxSchedulers;
import rx.Observable;

public class UserMappingModel implements UserMappingContract.Model {

    @Override
    public Observable<JsonObject> mapping(String sign, String userId, String validationToken) {
        return ApiManager.getInstance().mapping(sign, userId, validationToken).compose(RxSchedulers.<JsonObject>transformer());
    }
}
