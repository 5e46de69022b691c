/*
 * Types the third-party login reply so its result reads as OtherLoginData.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * Reply to a third-party (WeChat) login, passport/union.
 */
public class OtherLoginBean extends BaseBean {

    /**
     * Package-private, so it can be set from this package as well as through setResult.
     */
    OtherLoginData result;

    public OtherLoginData getResult() {
        return result;
    }

    public void setResult(OtherLoginData result) {
        this.result = result;
    }
}
