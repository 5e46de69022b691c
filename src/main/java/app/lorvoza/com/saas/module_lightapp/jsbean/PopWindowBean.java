/*
 * data and dataStr are two separate fields for the payload, one an object and one text; nothing
 * here chooses between them.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of window.popWindow: close delta pages of the light app and hand data (an object, or
 * the text dataStr) to the page that becomes visible.
 */
public class PopWindowBean implements Serializable {

    /**
     * Has a getter only; an absent delta stays 0.
     */
    private int delta;
    private Object data;
    private String dataStr;

    public int getDelta() {
        return delta;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getDataStr() {
        return dataStr;
    }
}
