/*
 * Types the binding reply so its result reads as OtherLoginEData.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * Reply to binding a phone to a third-party account (passport/binding).
 */
public class OtherLoginEBean extends BaseBean {

    /**
     * Null until set.
     */
    OtherLoginEData result;

    public OtherLoginEData getResult() {
        return result;
    }

    public void setResult(OtherLoginEData result) {
        this.result = result;
    }
}
