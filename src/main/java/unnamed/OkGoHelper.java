/*
 * Keeps one shared OkGoHelper whose init passes the Application to OkGo, the setup step OkGo needs
 * before it can send requests.
 */
package unnamed;

import android.app.Application;

import com.lzy.okgo.OkGo;

/**
 * Starts OkGo, the HTTP library the light apps' downloads go through.
 */
public class OkGoHelper {

    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile OkGoHelper instance;

    private OkGoHelper() {
    }

    public static OkGoHelper getInstance() {
        if (instance == null) {
            synchronized (OkGoHelper.class) {
                if (instance == null) {
                    instance = new OkGoHelper();
                }
            }
        }
        return instance;
    }

    /** Hands the application to OkGo; must run before the first OkGo request. */
    public void init(Application application) {
        OkGo.getInstance().init(application);
    }
}
