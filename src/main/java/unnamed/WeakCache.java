/*
 * Holds at most one object under a string key through a weak reference, so the cache never keeps
 * the object alive.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakCache {
    private static volatile WeakCache instance;
    private Map<String, WeakReference<Object>> cache;

    private WeakCache() {
        cache = new HashMap<>();
    }

    public static WeakCache getInstance() {
        if (instance == null) {
            synchronized (WeakCache.class) {
                if (instance == null) {
                    instance = new WeakCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object obj) {
        // Each put empties the map first: after put("a", x) and put("b", y), get("a") returns
        // null.
        cache.clear();
        WeakReference<Object> weakReference = new WeakReference<Object>(obj);
        cache.put(key, weakReference);
    }

    public Object get(String key) {
        WeakReference<Object> weakReference = cache.get(key);
        if (weakReference != null) {
            // Null once the object has been collected.
            return weakReference.get();
        }
        return null;
    }
}
