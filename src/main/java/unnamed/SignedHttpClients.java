package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP clients of the speech SDK ({@link AsrClient}, {@link AudioUploader}). Each request carries
 * the SDK settings of {@link SdkConfig} (mode, level, threshold, tag), a timestamp and a signature
 * over them, so the speech service can tell which app setup sent it.
 */
public final class SignedHttpClients {

    /** Audio uploads are large, so reads and writes get more time than API calls. */
    private static final int CONNECT_TIMEOUT_SECONDS = 15;
    private static final int TRANSFER_TIMEOUT_SECONDS = 60;

    private SignedHttpClients() {
    }

    /** A new client that signs its requests and logs them (without bodies). */
    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TRANSFER_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TRANSFER_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new LogInterceptor(LogInterceptor.BASIC))
                .build();
    }

    /**
     * Adds the SDK headers. Before {@link SdkConfig} is built (no settings yet) only the timestamp
     * and its signature are sent.
     */
    private static final class SignInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            String timestamp = String.valueOf(System.currentTimeMillis());
            StringBuilder signed = new StringBuilder();
            SdkConfig config = SdkConfig.SdkConfigBuilder.getInstance().getConfig();
            if (config != null) {
                String tag = config.getTag() == null ? "" : config.getTag();
                builder.header("X-Sdk-Mode", String.valueOf(config.getMode()))
                        .header("X-Sdk-Level", String.valueOf(config.getLevel()))
                        .header("X-Sdk-Threshold", String.valueOf(config.getThreshold()))
                        .header("X-Sdk-Tag", tag);
                signed.append(config.getMode()).append('|')
                        .append(config.getLevel()).append('|')
                        .append(config.getThreshold()).append('|')
                        .append(tag).append('|');
            }
            signed.append(timestamp);
            builder.header("X-Sdk-Timestamp", timestamp)
                    .header("X-Sdk-Sign", CryptoUtil.md5(signed.toString().getBytes("UTF-8")));
            return chain.proceed(builder.build());
        }
    }
}
