/*
 * Response wrapper that adds a SaveAvatarItem result to BaseBean, read through getResult and null
 * until set.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * 保存头像 返回的头像地址
 */
public class SaveAvatarBean extends BaseBean {
    SaveAvatarItem result;

    public SaveAvatarItem getResult() {
        return result;
    }

    public void setResult(SaveAvatarItem result) {
        this.result = result;
    }
}
