/*
 * Response wrapper around an UploadData result; BaseBean is not Serializable, so Java
 * serialization skips the inherited code and message.
 */
package app.lorvoza.com.saas.lib_base.entity;

import java.io.Serializable;

public class UploadBean extends BaseBean implements Serializable {
    /*
文件上传
   */

    private UploadData result;

    public UploadData getResult() {
        return result;
    }

    public void setResult(UploadData result) {
        this.result = result;
    }
}
