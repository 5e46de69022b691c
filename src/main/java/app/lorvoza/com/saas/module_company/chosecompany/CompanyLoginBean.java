/*
 * Response wrapper used as the expected type for loginCompany in ChoseCompanyPresenter; its result
 * carries a CompanyLoginResult.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**选择公司bean
 */

public class CompanyLoginBean extends BaseBean {

    CompanyLoginResult result;

    public CompanyLoginResult getResult() {
        return result;
    }

    public void setResult(CompanyLoginResult result) {
        this.result = result;
    }
}
