/*
 * Keeps one shared MemoryManager whose release call empties the in-memory image caches of both
 * image loaders. It is meant to be called when the system reports low memory.
 */
package unnamed;

import android.os.Looper;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Frees what the app keeps in memory only to be quick, when the system runs low: the bitmaps the
 * two image loaders (Glide and Universal Image Loader) hold.
 */
public class MemoryManager {

    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile MemoryManager instance;

    private MemoryManager() {
    }

    public static MemoryManager getInstance() {
        if (instance == null) {
            synchronized (MemoryManager.class) {
                if (instance == null) {
                    instance = new MemoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the image loaders' memory caches; their disk caches stay. Glide may only be cleared
     * on the main thread, where the system's low-memory callback runs.
     */
    public void release() {
        // Off the main thread Glide is skipped but Universal Image Loader is still cleared; a null
        // application context also skips Glide.
        if (Looper.myLooper() == Looper.getMainLooper() && BaseApplication.getAppContext() != null) {
            Glide.get(BaseApplication.getAppContext()).clearMemory();
        }
        // The isInited check keeps the clear from running before the loader has been given a
        // configuration.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
