/*
 * Holds a short_link and its own message string; it extends BaseData, not BaseBean, so this
 * message is unrelated to BaseBean's.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class SlinkData extends BaseData {

    String short_link;
    String message;

    public String getShort_link() {
        return short_link;
    }

    public void setShort_link(String short_link) {
        this.short_link = short_link;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
