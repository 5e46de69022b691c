/*
 * Holds a target index and a payload object. The index is not checked, and an absent one stays 0,
 * which is the light app's first page.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of window.popWindowTo: go back to the page at index (0 is the light app's first page)
 * and hand it data.
 */
public class PopWindowToBean implements Serializable {

    private int index;
    private Object data;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
