/*
 * Serializable payload holding a telephone number, which is read and written through getRes and
 * setRes rather than through accessors named for the field.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class PhoneCallData implements Serializable {

    String telephoneNumber;

    public String getRes() {
        return telephoneNumber;
    }

    public void setRes(String res) {
        this.telephoneNumber = res;
    }
}
