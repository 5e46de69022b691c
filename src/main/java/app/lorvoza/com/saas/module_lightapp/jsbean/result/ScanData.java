/*
 * Carries a scan outcome for the page as a success flag and the decoded text.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Body of a device.scan answer: success and the decoded text.
 */
public class ScanData implements Serializable {

    private boolean success;
    /**
     * The two fields are set separately, so nothing ties a null code to a false success.
     */
    private String code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
