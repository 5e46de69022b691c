/*
 * Holds the printer connection request as three plain fields with no checks, so an unset port or
 * timeout stays at the int default 0 and an unset host stays null.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of device.connectPrint: the Wi-Fi printer's address, port and connect timeout (ms).
 */
public class DeviceConnectPrinterBean implements Serializable {

    private String host;
    /**
     * Has a getter only, so code can read the port but cannot change it after the request is
     * filled in.
     */
    private int port;
    private int timeout;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
