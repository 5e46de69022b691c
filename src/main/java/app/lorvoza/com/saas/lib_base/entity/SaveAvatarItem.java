/*
 * Holds one file_path string as a BaseItem subtype; the path is stored unchecked.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class SaveAvatarItem extends BaseItem {

    String file_path;

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
