/*
 * Plain data holder that adds one department name to BaseItem, read and written through its getter
 * and setter.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;

/**
 * A department the user belongs to, as listed in the "me" tab's basics.
 */
public class Department extends BaseItem {

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
