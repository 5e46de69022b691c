/*
 * Holds a device id, a keep-scan flag and an integer timeout as plain fields with getters and
 * setters; the flag defaults to false and the timeout to zero.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.bluetooth;

public class ResultBluetooth {
    String deviceid;
    boolean isKeepScan;
    int timeout;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public boolean isKeepScan() {
        return isKeepScan;
    }

    public void setKeepScan(boolean keepScan) {
        isKeepScan = keepScan;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
