/*
 * Result bean whose res payload is a PrinterIsConnectedData holding a single boolean.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class PrinterIsConnectedBean extends ResultBean {

    PrinterIsConnectedData res;

    public PrinterIsConnectedData getRes() {
        return res;
    }

    public void setRes(PrinterIsConnectedData res) {
        this.res = res;
    }

}
