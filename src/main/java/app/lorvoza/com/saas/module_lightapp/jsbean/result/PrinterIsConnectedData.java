/*
 * Serializable payload with one boolean data field, false unless setData sets it true.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class PrinterIsConnectedData implements Serializable {

    boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
