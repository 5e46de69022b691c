/*
 * The res body of StorageBeanUserInfo. value holds a StorageUserInfoItem, so the user's fields
 * arrive nested under value rather than at the top.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import app.lorvoza.com.saas.lib_base.jsbean.StorageUserInfoItem;
import java.io.Serializable;

/**
 * Stored value that is the signed-in user.
 */
public class StorageItemUserInfo implements Serializable {

    private StorageUserInfoItem value;

    public StorageUserInfoItem getValue() {
        return value;
    }

    public void setValue(StorageUserInfoItem value) {
        this.value = value;
    }
}
