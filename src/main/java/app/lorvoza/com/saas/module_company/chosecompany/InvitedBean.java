/*
 * Response wrapper used for getInvitedData in ChoseCompanyPresenter; its result holds an
 * InvitedData.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class InvitedBean extends BaseBean{
    InvitedData result;

    public InvitedData getResult() {
        return result;
    }

    public void setResult(InvitedData result) {
        this.result = result;
    }
}
