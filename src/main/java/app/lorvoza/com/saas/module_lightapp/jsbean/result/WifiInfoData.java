/*
 * Serializable payload holding a BSSID and an SSID as strings, both null until their setters
 * assign them.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class WifiInfoData implements Serializable {

    String BSSID;
    String SSID;

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
