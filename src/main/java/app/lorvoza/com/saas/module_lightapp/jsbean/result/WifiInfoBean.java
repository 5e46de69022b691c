/*
 * Result bean whose res is a list of WifiInfoData entries, each holding a BSSID and an SSID.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.util.ArrayList;

public class WifiInfoBean extends ResultBean {

    ArrayList<WifiInfoData> res;

    public ArrayList<WifiInfoData> getRes() {
        return res;
    }

    public void setRes(ArrayList<WifiInfoData> res) {
        this.res = res;
    }

}
