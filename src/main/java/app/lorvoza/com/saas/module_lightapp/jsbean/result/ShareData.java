/*
 * Serializable share result holding an error code and an integer platform.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class ShareData implements Serializable {

    /**
     * Starts at -1 rather than zero, so an instance that was never set reports errorcode -1.
     */
    int errorcode = -1;
    int platform;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

}
