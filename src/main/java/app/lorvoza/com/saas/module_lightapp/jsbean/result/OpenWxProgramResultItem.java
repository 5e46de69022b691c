/*
 * Serializable payload with a single integer errorcode, which is zero unless setErrorcode assigns
 * another value.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class OpenWxProgramResultItem implements Serializable {

    int errorcode;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }
}
