/*
 * Result bean whose res payload is a PrinterResultData with an error code and message.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class PrinterResultBean extends ResultBean {

    PrinterResultData res;

    public PrinterResultData getRes() {
        return res;
    }

    public void setRes(PrinterResultData res) {
        this.res = res;
    }

}
