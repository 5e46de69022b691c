/*
 * Holds a single file_path string on top of BaseItem, exposed through a plain getter and setter.
 */
package app.lorvoza.com.saas.module_usercenter.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;

public class SaveAvatarItem extends BaseItem {
    String file_path;

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
