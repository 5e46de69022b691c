/*
 * Serializable payload pairing an integer error code with an error message string.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class PrinterResultData implements Serializable {

    int errorcode;
    String errormsg;

    /**
     * The accessors use ErrorCode and ErrorMsg casing, while the fields are named errorcode and
     * errormsg.
     */
    public int getErrorCode() {
        return errorcode;
    }

    public void setErrorCode(int errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrorMsg() {
        return errormsg;
    }

    public void setErrorMsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
