/*
 * Lazily created process-wide registry that maps int keys to UploadCallBack listeners. The upload
 * service looks up a listener by its hashcode here to report results.
 */
package app.lorvoza.com.saas.lib_base.db;

import java.util.HashMap;
import java.util.Map;

public class UploadedCallBackUtil {
    private static volatile UploadedCallBackUtil singleton;

    private UploadedCallBackUtil() {
    }

    public static UploadedCallBackUtil getInstance() {
        // Double-checked locking on a volatile field, so at most one instance is published.
        if (singleton == null) {
            synchronized (UploadedCallBackUtil.class) {
                if (singleton == null) {
                    singleton = new UploadedCallBackUtil();
                }
            }
        }
        return singleton;
    }

    public  Map<Integer, UploadCallBack> map;

    public void setUploadCallBack(int key, UploadCallBack value) {
        // The map is created on the first set, and get and remove return early before that.
        // Setting an existing key replaces the old listener.
        if (map == null) {
            map = new HashMap<>();
        }
        singleton.map.put(key, value);
    }

    public UploadCallBack getUploadCallBack(int key) {
        if (map==null) return null;
        return singleton.map.get(key);
    }

    public void removeCallback(int key) {
        if (map==null) return ;
        singleton.map.remove(key);
    }

    public interface UploadCallBack {
        public void onUploaded(String result);
    }
}
