/*
 * Fetches the company for an invite code from the ApiManager singleton, with or without a portal
 * code. Each Observable is composed with SchedulerUtils.ioToMain before it is returned to the
 * presenter.
 */
package app.lorvoza.com.saas.module_company.invitecode;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.SchedulerUtils;
import rx.Observable;

public class InviteCodeModel implements InviteCodeContract.Model {
    @Override
    public Observable<JsonObject> getCodeCompany(String code) {
        return ApiManager.getInstance().getCodeCompany(code)
                .compose(SchedulerUtils.<JsonObject>ioToMain());
    }

    @Override
    public Observable<JsonObject> getCodeCompanyDZ(String boardCode, String portalCode) {
        return ApiManager.getInstance().getCodeCompanyDZ(boardCode, portalCode)
                .compose(SchedulerUtils.<JsonObject>ioToMain());
    }
}
