/*
 * Keeps one process-wide AMap location client and the callback that receives its fixes. init
 * builds the client and attaches the shared listener, prepare sets repeating high-accuracy
 * options, start and stop run it, and release tears down both the client and the callback, so
 * later use must call init again. prepare and start throw if init has not run. The listener reads
 * the current callback on each fix, so replacing the callback while location runs sends later
 * fixes to the new one.
 */
package unnamed;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The app's one AMap location client, used as a chain:
 * {@code getInstance().init(context).setCallback(cb).prepare().start()} (the map screens use the
 * other names of the same steps: with, setLocationCallback, initOption, startLocation). Fixes
 * keep coming every {@link #INTERVAL_MS} ms until {@link #stop()}; each good fix goes to the
 * callback's success, each failed one to its fail. The last callback set is the one called.
 */
public class LocationHelper {

    /** Milliseconds between fixes while location runs. */
    public static final long INTERVAL_MS = 2000;

    /**
     * Volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile LocationHelper instance;

    private AMapLocationClient client;
    private LocationCallback callback;

    private final AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Read once into a local, so a release or setCallback on another thread between the
            // null check and the call cannot make the call hit null.
            LocationCallback target = callback;
            if (target == null) {
                return;
            }
            // A null fix and any non-success error code both count as failure: the error code and
            // AMap's error text are logged, then fail is called.
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                target.success(location);
            } else {
                LogUtil.e("LocationHelper", "location failed: "
                        + (location == null ? "no fix" : location.getErrorCode() + " " + location.getErrorInfo()));
                target.fail();
            }
        }
    };

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /** Creates the client (once, on the application context). */
    public synchronized LocationHelper init(Context context) {
        if (client == null) {
            // The application context keeps this long-lived singleton from holding on to an
            // activity.
            client = new AMapLocationClient(context.getApplicationContext());
            client.setLocationListener(listener);
        }
        return this;
    }

    /** Same as {@link #init(Context)}. */
    public LocationHelper with(Context context) {
        return init(context);
    }

    /** Sets who receives the fixes, replacing the previous callback. */
    public LocationHelper setCallback(LocationCallback locationCallback) {
        callback = locationCallback;
        return this;
    }

    /** Same as {@link #setCallback(LocationCallback)}. */
    public LocationHelper setLocationCallback(LocationCallback locationCallback) {
        return setCallback(locationCallback);
    }

    /**
     * Sets the options: high accuracy with an address, a fix every {@link #INTERVAL_MS} ms until
     * stopped. Needs {@link #init(Context)} first.
     */
    public synchronized LocationHelper prepare() {
        requireClient();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // Continuous mode: with setOnceLocation false the interval applies, so fixes repeat until
        // stop or release.
        option.setOnceLocation(false);
        option.setInterval(INTERVAL_MS);
        client.setLocationOption(option);
        return this;
    }

    /** Same as {@link #prepare()}. */
    public LocationHelper initOption() {
        return prepare();
    }

    /** Starts location; the first fix arrives on the main thread. */
    public synchronized void start() {
        requireClient();
        client.startLocation();
    }

    /** Same as {@link #start()}. */
    public void startLocation() {
        start();
    }

    /** Stops location; the client and callback stay for the next start. */
    public synchronized void stop() {
        // Does nothing when init never ran or when release has already dropped the client.
        if (client != null) {
            client.stopLocation();
        }
    }

    /** Same as {@link #stop()}. */
    public void stopLocation() {
        stop();
    }

    /** Stops location and drops the client and the callback (the light app page does this when it closes). */
    public synchronized void release() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            // Nulling the client lets a later init build a fresh one; prepare or start before that
            // throw from requireClient.
            client = null;
        }
        // With the callback dropped, the listener ignores any fix still delivered after release.
        callback = null;
    }

    private void requireClient() {
        if (client == null) {
            throw new IllegalStateException("LocationHelper.init(context) must be called first");
        }
    }

    /** Receives the fixes of a running location. */
    public interface LocationCallback {
        void success(AMapLocation location);

        void fail();
    }
}
