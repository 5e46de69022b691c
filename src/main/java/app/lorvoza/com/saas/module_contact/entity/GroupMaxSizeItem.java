/*
 * Carries one int, max_user, which stays 0 unless it is set.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;

public class GroupMaxSizeItem extends BaseItem {
    int max_user;

    public int getMax_user() {
        return max_user;
    }

    public void setMax_user(int max_user) {
        this.max_user = max_user;
    }
}
