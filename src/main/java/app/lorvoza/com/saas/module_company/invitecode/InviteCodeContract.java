/*
 * Declares the three roles of the invite-code screen: the view receives results as BaseBean, the
 * model returns raw JsonObject observables, and the presenter binds the two through
 * AbstractPresenter.
 */
package app.lorvoza.com.saas.module_company.invitecode;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.model.BaseModel;

import com.google.gson.JsonObject;

import unnamed.AbstractPresenter;
import rx.Observable;

public interface InviteCodeContract {
    interface View {
        void onGetCodeCompany(BaseBean bean);
        void onGetCodeCompanyDZ(BaseBean bean);
    }

    interface Model extends BaseModel {
        Observable<JsonObject> getCodeCompany(String code);
        /**
         * The DZ variant sends a portal code along with the entered code.
         */
        Observable<JsonObject> getCodeCompanyDZ(String boardCode, String portalCode);
    }

    abstract class Presenter extends AbstractPresenter<InviteCodeContract.View, InviteCodeContract.Model> {

        public abstract void getCodeCompany(String code);
        public abstract void getCodeCompanyDZ(String boardCode, String portalCode);
    }
}
