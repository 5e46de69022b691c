/*
 * Response wrapper whose result field holds a single CompanyListItem on top of the common BaseBean
 * fields.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class CodeGetCompanyBean extends BaseBean{
    CompanyListItem result;

    public CompanyListItem getResult() {
        return result;
    }

    public void setResult(CompanyListItem result) {
        this.result = result;
    }
}
