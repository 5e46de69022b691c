/*
 * Ties the user mapping screen's three roles together: the View receives the response in
 * onMapping, the Model returns the request as an Observable of JsonObject, and the Presenter,
 * typed to both, exposes mapping with the same sign, user id and token arguments.
 */
package app.lorvoza.com.saas.module_company.usermapping;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.model.BaseModel;

import com.google.gson.JsonObject;

import unnamed.AbstractPresenter;
import rx.Observable;

public interface UserMappingContract {

    interface View {
        void onMapping(BaseBean response);
    }

    interface Model extends BaseModel {

        Observable<JsonObject> mapping(String sign, String userId, String validationToken);
    }

    abstract class Presenter extends AbstractPresenter<UserMappingContract.View, UserMappingContract.Model> {

        public abstract void mapping(String sign, String userId, String validationToken);

    }
}
