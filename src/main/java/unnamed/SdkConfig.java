/*
 * Holds SDK-wide settings (mode, level, threshold, tag) plus the application Context, all produced
 * by one shared builder. The builder is a lazy singleton that creates the SdkConfig once in build.
 * After that, its level, threshold and tag setters write through to the same config, so callers
 * such as AsrClient change settings through getInstance() without rebuilding.
 */
package unnamed;

import android.content.Context;

public class SdkConfig {

    /**
     * Static, so getContext needs no config reference; it is set to the application context when
     * build first runs.
     */
    private static Context appContext;
    private int mode;
    private int level;
    private int threshold;
    private String tag;

    private SdkConfig(Context context, SdkConfigBuilder builder) {
        appContext = context;
        mode = builder.mode;
        level = builder.level;
        threshold = builder.threshold;
        tag = builder.tag;
    }

    /**
     * Throws until build has been called at least once.
     */
    public static Context getContext() {
        if (null == appContext)
            throw new RuntimeException("SDK未初始化");
        return appContext;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static class SdkConfigBuilder {

        private int mode;
        /**
         * These defaults apply if build runs before any setter; mode starts at 0.
         */
        private int level = 99;
        private int threshold = 4;
        private String tag = "0";
        private SdkConfig config;
        private static SdkConfigBuilder instance;

        private SdkConfigBuilder() {

        }

        public static SdkConfigBuilder getInstance() {
            if (null == instance) {
                synchronized (SdkConfig.class) {
                    if (null == instance) {
                        instance = new SdkConfigBuilder();
                    }
                }
            }
            return instance;
        }

        /**
         * Unlike the other setters, this does not reach a config that is already built, so mode
         * must be set before build.
         */
        public SdkConfigBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public SdkConfigBuilder setLevel(int level) {
            this.level = level;
            if (null != config) {
                config.setLevel(level);
            }
            return this;
        }

        public SdkConfigBuilder setThreshold(int threshold) {
            this.threshold = threshold;
            if (null != config) {
                config.setThreshold(threshold);
            }
            return this;
        }

        public SdkConfigBuilder setTag(String tag) {
            this.tag = tag;
            if (null != config) {
                config.setTag(tag);
            }
            return this;
        }

        public SdkConfig build(Context appContext) {
            if (null == config) {
                // Only the first call builds, copying the builder's values at that moment; later
                // calls return the same config and ignore their context.
                config = new SdkConfig(appContext.getApplicationContext(), this);
            }
            return config;
        }

        public SdkConfig getConfig() {
            // Returns null until build has run.
            return config;
        }
    }

}
