package app.lorvoza.com.saas.module_company.invitecode;

import com.google.gson.JsonObject;

import unnamed.ApiManager;
import unnamed.SchedulerUtils;
import unnamed.bmp;

public class InviteCodeModel implements InviteCodeContract.Model {
    @Override
    public bmp<JsonObject> getCodeCompany(String code) {
        // ioToMain makes the request on an IO thread and delivers results on the main thread,
        // which the view callbacks need.
        return ApiManager.getInstance().getCodeCompany(code)
                .a(SchedulerUtils.<JsonObject>ioToMain());
    }

    @Override
    public bmp<JsonObject> getCodeCompanyDZ(String boardCode, String portalCode) {
        return ApiManager.getInstance().getCodeCompanyDZ(boardCode, portalCode)
                .a(SchedulerUtils.<JsonObject>ioToMain());
    }
}
