/*
 * Wraps a response whose result is a GroupMaxSizeItem, which is null until it is set.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class GroupMaxSizeBean extends BaseBean {
    GroupMaxSizeItem result;

    public GroupMaxSizeItem getResult() {
        return result;
    }

    public void setResult(GroupMaxSizeItem result) {
        this.result = result;
    }
}
