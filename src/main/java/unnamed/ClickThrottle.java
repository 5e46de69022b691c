/*
 * Tells whether a click on a given key follows the previous click on that key within one second.
 * It uses a per-key map of last click times, held by one shared instance.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;

/**
 * 防止点击太快
 *
 */

public class ClickThrottle {
    private static final String TAG = "ClickThrottle";
    HashMap<String, Long> lastTimes = new HashMap<>();
    static long intervalMillis = 1000;

    private static ClickThrottle instance = new ClickThrottle();

    public static ClickThrottle getInstance() {
        if (instance == null) {
            instance = new ClickThrottle();
        }
        return instance;
    }

    private ClickThrottle() {

    }

    /**
     * The current time is stored even when a click is refused, so steady tapping stays blocked.
     * With clicks at 0, 600 and 1500 ms only the first passes, because 1500 - 600 = 900 is not
     * over 1000.
     */
    public boolean isRepeatedClick(String key) {
        Long lastTime = 0L;
        Log.e(TAG, key + "0");
        if (lastTimes.containsKey(key)) {
            lastTime = lastTimes.get(key);
            Log.e(TAG, "1" + key + lastTime);
        } else {
            lastTime = 0L;
            Log.e(TAG, "2" + key + lastTime);
        }
        long now = System.currentTimeMillis();
        boolean repeated;
        if (now - lastTime > intervalMillis) {
            repeated = false;
            Log.e(TAG, "3" + key + (now - lastTime));
        } else {
            repeated = true;
            Log.e(TAG, "4" + key + (now - lastTime));
        }
        lastTimes.put(key, now);
        return repeated;
    }


}
