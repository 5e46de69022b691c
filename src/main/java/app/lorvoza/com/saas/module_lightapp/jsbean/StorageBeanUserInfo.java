/*
 * Same shape as StorageBean2, but res wraps a StorageItemUserInfo, whose value is a
 * StorageUserInfoItem from lib_base.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

/**
 * storage.get answer for the signed-in user.
 */
public class StorageBeanUserInfo extends ResultBean {

    private StorageItemUserInfo res;

    public StorageItemUserInfo getRes() {
        return res;
    }

    public void setRes(StorageItemUserInfo res) {
        this.res = res;
    }
}
