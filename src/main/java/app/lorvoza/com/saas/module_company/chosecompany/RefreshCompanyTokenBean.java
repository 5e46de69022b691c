/*
 * Response wrapper whose result holds a LoginData object alongside the common BaseBean fields.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class RefreshCompanyTokenBean extends BaseBean {

    LoginData result;

    public LoginData getResult() {
        return result;
    }

    public void setResult(LoginData result) {
        this.result = result;
    }
}
