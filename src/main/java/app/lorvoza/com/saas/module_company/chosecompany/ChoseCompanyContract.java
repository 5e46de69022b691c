/*
 * Declares the three roles of the company list screens. The View takes one BaseBean callback per
 * request. The Model returns each request as an Observable of raw JsonObject. The Presenter, built
 * on AbstractPresenter with this View and Model, starts the requests. Most presenter methods share
 * their name with a model method and a View callback, such as getCompanyList and onGetCompanyList,
 * while responseInvite answers through onInvitedResponsed and exit through onExit.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.model.BaseModel;

import com.google.gson.JsonObject;

import rx.Observable;
import unnamed.AbstractPresenter;

/**
 * Links the company list screens (choosing and changing a company), their network model and
 * their presenter. Every request of the model has a View callback that receives the parsed reply.
 */
public interface ChoseCompanyContract {

    interface View {
        void onGetCompanyList(BaseBean data);

        /**
         * Reply to getCompanyListDZ, the portal-limited list.
         */
        void onGetCompanyListDZ(BaseBean data);

        /**
         * Reply to exit, the platform token logout.
         */
        void onExit(BaseBean data);

        void onLoginCompany(BaseBean data);

        void onLogoutCompany(BaseBean data);

        /**
         * Reply to the lookup of an invitation by its code.
         */
        void onGetInvitedData(BaseBean data);

        /**
         * Reply to responseInvite, the acceptance of an invitation.
         */
        void onInvitedResponsed(BaseBean data);

        void onGetAdConfig(BaseBean data);
    }

    /**
     * Each method returns the raw JSON stream of one request; the presenter parses it.
     */
    interface Model extends BaseModel {
        Observable<JsonObject> getCompanyList();

        /**
         * The company list of extended builds, limited to the given professional portal.
         */
        Observable<JsonObject> getCompanyListDZ(String portal);

        /**
         * Logs the platform token out.
         */
        Observable<JsonObject> exit(String Authorization);

        /**
         * Logs into the company with this portal; CompanyLoginResult holds the shape of its reply.
         */
        Observable<JsonObject> loginCompany(String portal);

        Observable<JsonObject> logoutCompany();

        /**
         * Looks up an invitation by the code it was sent with; InvitedData holds the shape of its
         * reply.
         */
        Observable<JsonObject> getInvitedData(String wxc_code);

        /**
         * Accepts the invitation of the company with this portal.
         */
        Observable<JsonObject> responseInvite(String portal);

        Observable<JsonObject> getAdConfig(String portal);
    }

    /**
     * Parameter names here differ from the Model's; the matching model methods take a portal or a
     * code.
     */
    abstract class Presenter extends AbstractPresenter<ChoseCompanyContract.View, ChoseCompanyContract.Model> {

        public abstract void getCompanyList();

        public abstract void getCompanyListDZ(String account);

        public abstract void exit(String token);

        public abstract void logoutCompany();

        public abstract void loginCompany(String companyKey);

        public abstract void getInvitedData(String code);

        public abstract void responseInvite(String answer);

        public abstract void getAdConfig(String companyKey);
    }
}
