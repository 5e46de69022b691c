/*
 * Extends ResultBean with a res body that holds one text value; the status fields come from
 * ResultBean, and res stays null until set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

/**
 * storage.get answer for a text value (e.g. the device uuid).
 */
public class StorageBean2 extends ResultBean {

    private StorageItem2 res;

    public StorageItem2 getRes() {
        return res;
    }

    public void setRes(StorageItem2 res) {
        this.res = res;
    }
}
