/*
 * Types the area list reply so the picker can cast the base bean and read a list of SmsAreaItem.
 */
package app.lorvoza.com.saas.module_login.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import java.util.List;

/**
 * Reply to sms/area: the phone areas an SMS code can be sent to.
 */
public class SmsAreaListBean extends BaseBean {

    /**
     * May be null, and the picker checks for that before copying.
     */
    List<SmsAreaItem> result;

    public List<SmsAreaItem> getResult() {
        return result;
    }

    public void setResult(List<SmsAreaItem> result) {
        this.result = result;
    }
}
