/*
 * Response wrapper whose result field carries a MainPersonalItem payload, which stays null until
 * set.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class MainPersonalBean extends BaseBean {
    MainPersonalItem result;

    public MainPersonalItem getResult() {
        return result;
    }

    public void setResult(MainPersonalItem result) {
        this.result = result;
    }
}
