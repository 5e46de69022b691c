/*
 * Lazily creates one wrapper around Universal Image Loader's process-wide singleton, and
 * configures that loader on the first getInstance call unless it was already configured. Display
 * and load calls pass straight through, converting ImageOptions into UIL's options. pause, resume
 * and clearCache act on the same global loader, so they affect every screen at once.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's image loader: Universal Image Loader, set up on first use with the application
 * context (memory cache, MD5-named disk cache, newest requests first). URIs are UIL's: http(s),
 * file://, content://, assets:// and drawable://&lt;id&gt;.
 */
public class ImageLoaderHelper {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * helper.
     */
    private static volatile ImageLoaderHelper instance;

    /**
     * The library's own singleton; the helper keeps no image state of its own.
     */
    private final ImageLoader loader = ImageLoader.getInstance();

    private ImageLoaderHelper(Context context) {
        // A loader that other code already set up keeps its configuration.
        if (!loader.isInited()) {
            // Decoding threads run below normal priority. Memory keeps only one size per image.
            // The newest request is served first, so rows just scrolled to load before rows
            // already scrolled past.
            loader.init(new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build());
        }
    }

    /** The helper; the first call sets UIL up, which code using UIL directly relies on. */
    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    // The application context is used, so the loader never holds on to an
                    // activity.
                    instance = new ImageLoaderHelper(BaseApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /** Shows the image with the loader's default options. */
    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, ImageOptions options) {
        // options must not be null, because its toDisplayImageOptions is called here.
        loader.displayImage(uri, imageView, options.toDisplayImageOptions());
    }

    /** Same as {@link #displayImage(String, ImageView, ImageOptions)}. */
    public void display(String uri, ImageView imageView, ImageOptions options) {
        displayImage(uri, imageView, options);
    }

    /** Shows the image with the default options and reports the loading to the listener. */
    public void display(String uri, ImageView imageView, ImageLoadingListener listener) {
        // The listener is told when loading starts, completes, fails or is cancelled, in addition
        // to the image being shown.
        loader.displayImage(uri, imageView, listener);
    }

    /** Loads the image without a view; the bitmap arrives in the listener's onLoadingComplete. */
    public void loadImage(String uri, ImageOptions options, ImageLoadingListener listener) {
        // options must not be null here either. No view is bound, so the listener is the only
        // place the bitmap arrives.
        loader.loadImage(uri, options.toDisplayImageOptions(), listener);
    }

    /** Empties the memory and the disk cache. */
    public void clearCache() {
        // The memory cache is emptied before the disk cache; together they force the next display
        // to load from the source.
        loader.clearMemoryCache();
        loader.clearDiskCache();
    }

    /** Holds new loads back, e.g. while a list is flung. */
    public void pause() {
        // Loads requested while paused wait until resume. Each pause needs a matching resume, or
        // images stop loading on every screen.
        loader.pause();
    }

    public void resume() {
        loader.resume();
    }
}
