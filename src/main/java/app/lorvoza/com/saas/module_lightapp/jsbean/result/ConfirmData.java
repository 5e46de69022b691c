/*
 * Serializable payload with one integer data field, zero unless setData assigns another value.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class ConfirmData implements Serializable {

    int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
