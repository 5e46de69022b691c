/*
 * Serializable payload reporting whether a network is available together with an integer network
 * type; when unset they are false and zero, respectively.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class GetNetWorkType implements Serializable {

    boolean networkAvailable;
    int networkType;

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
