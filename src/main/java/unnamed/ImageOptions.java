/*
 * Wraps UIL's DisplayImageOptions so that screens pass this type rather than the library's.
 * Builder forwards each setting to its own UIL builder, and build freezes the current settings
 * into a new ImageOptions. ImageOptionsBuilder offers a smaller set of settings by delegating to
 * an inner Builder. The loader helper then takes the wrapped options through
 * toDisplayImageOptions.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * How the image loader shows one image: placeholders, caching and decoding. It is built with
 * {@link Builder} or {@link ImageOptionsBuilder} (two spellings of the same builder, used by
 * different screens) and handed to the loader as Universal Image Loader's
 * {@link DisplayImageOptions} through {@link #toDisplayImageOptions()}.
 */
public class ImageOptions {

    /**
     * Set once by build and never changed afterwards.
     */
    private final DisplayImageOptions options;

    private ImageOptions(DisplayImageOptions options) {
        this.options = options;
    }

    /** The same options in Universal Image Loader's form. */
    public DisplayImageOptions toDisplayImageOptions() {
        return options;
    }

    /** Builds {@link ImageOptions}; every setting left out keeps the loader's default. */
    public static class Builder {

        /**
         * Each Builder owns its own UIL builder. Calling build twice gives two options objects
         * holding the settings as they were at each call.
         */
        private final DisplayImageOptions.Builder uil = new DisplayImageOptions.Builder();

        /** Keeps loaded images in the memory cache. */
        public Builder cacheInMemory(boolean cache) {
            uil.cacheInMemory(cache);
            return this;
        }

        /** Keeps downloaded images in the disk cache. */
        public Builder cacheOnDisk(boolean cache) {
            uil.cacheOnDisk(cache);
            return this;
        }

        /** Rotates and flips JPEGs as their EXIF data says. */
        public Builder considerExifParams(boolean consider) {
            uil.considerExifParams(consider);
            return this;
        }

        /**
         * How the decoded bitmap is sampled down to fit the target view.
         */
        public Builder imageScaleType(ImageScaleType type) {
            uil.imageScaleType(type);
            return this;
        }

        /**
         * Pixel format of the decoded bitmaps; for example, RGB_565 uses half the memory of
         * ARGB_8888 and has no alpha.
         */
        public Builder bitmapConfig(Bitmap.Config config) {
            uil.bitmapConfig(config);
            return this;
        }

        /** Drawable shown while the image loads. */
        public Builder showImageOnLoading(int resId) {
            uil.showImageOnLoading(resId);
            return this;
        }

        /** Drawable shown when the image URI is empty. */
        public Builder showImageForEmptyUri(int resId) {
            uil.showImageForEmptyUri(resId);
            return this;
        }

        /** Drawable shown when loading or decoding fails. */
        public Builder showImageOnFail(int resId) {
            uil.showImageOnFail(resId);
            return this;
        }

        public ImageOptions build() {
            // The settings are copied into the built options, so later changes to this Builder do
            // not alter options already built.
            return new ImageOptions(uil.build());
        }
    }

    /** The builder under the name the image views use; imageOnLoading/imageOnFail are its placeholders. */
    public static class ImageOptionsBuilder {

        /**
         * There is no setter here for the empty-URI drawable or for EXIF handling, so options
         * built through this class always keep the loader's defaults for those.
         */
        private final Builder builder = new Builder();

        public ImageOptionsBuilder imageOnLoading(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        public ImageOptionsBuilder imageOnFail(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public ImageOptionsBuilder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public ImageOptionsBuilder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public ImageOptionsBuilder imageScaleType(ImageScaleType type) {
            builder.imageScaleType(type);
            return this;
        }

        public ImageOptionsBuilder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public ImageOptions build() {
            // Returns exactly what the inner Builder builds; this class adds no settings of its
            // own.
            return builder.build();
        }
    }
}
