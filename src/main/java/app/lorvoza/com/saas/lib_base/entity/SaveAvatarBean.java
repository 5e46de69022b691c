/*
 * Response wrapper pairing the shared code and message with a SaveAvatarItem result.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class SaveAvatarBean extends BaseBean {

    /*
保存头像
    */

    SaveAvatarItem result;

    public SaveAvatarItem getResult() {
        return result;
    }

    public void setResult(SaveAvatarItem result) {
        this.result = result;
    }
}
