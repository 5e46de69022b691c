/*
 * Same shape as StorageBean2, but res holds a StorageItem3, whose value is a DeviceInfo object
 * instead of text.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

/**
 * storage.get answer for the device description.
 */
public class StorageBean3 extends ResultBean {

    private StorageItem3 res;

    public StorageItem3 getRes() {
        return res;
    }

    public void setRes(StorageItem3 res) {
        this.res = res;
    }
}
