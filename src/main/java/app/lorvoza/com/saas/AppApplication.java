/*
 * Application class that adds nothing to the startup inherited from NimApplication.
 */
package app.lorvoza.com.saas;

import com.netease.nim.demo.NimApplication;

public class AppApplication extends NimApplication{

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
