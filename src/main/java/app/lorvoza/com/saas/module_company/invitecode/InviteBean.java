/*
 * Response wrapper used by InviteCodePresenter for both invite-code lookups; its result holds one
 * CompanyListItem.
 */
package app.lorvoza.com.saas.module_company.invitecode;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_company.chosecompany.CompanyListItem;

public class InviteBean extends BaseBean{
    CompanyListItem result;

    public CompanyListItem getResult() {
        return result;
    }

    public void setResult(CompanyListItem result) {
        this.result = result;
    }
}
