/*
 * Reports the current connection type by checking Wi-Fi before mobile data, so a device connected
 * to both reports WIFI. It also keeps a lazily created shared instance.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
	private boolean networkReady = false;
	
	private static NetworkState instance = null;
	
	public static NetworkState getInstance(){
		if(instance==null){
			instance = new NetworkState();
		}
		
		return instance;
	}
	

    /**
     * Returns one of three fixed strings: WIFI, MOBILE or NONETWORK. A network that exists but is
     * not in the CONNECTED state, such as one still connecting, counts as absent. The NONETWORK
     * case is logged as a warning.
     */
    public static String getNetworkType(Context context){  
        ConnectivityManager connectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo wifiNetworkInfo = connectivityManager  
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
   
        NetworkInfo mobileNetworkInfo = connectivityManager  
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  

        if (wifiNetworkInfo != null  
                && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {  
            LogUtil.debug("NetworkState", "Current net type: "+" WIFI.");
            return "WIFI";  
        } else if (mobileNetworkInfo != null  
                && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {  
        	LogUtil.debug("NetworkState", "Current net type: "+" MOBILE.");
            return "MOBILE";  
        }  
        LogUtil.warn("NetworkState", "Current net type: "+ " NONE.");
        return "NONETWORK";  
    }  
}
