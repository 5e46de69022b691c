/*
 * Builds OkHttp clients whose interceptors run in the order they are added. SignInterceptor first
 * adds the SDK headers and the signature. ServiceUrlInterceptor then may point the request at
 * another server. The log interceptor comes last, so it records the request as it finally leaves.
 * The signature covers only the settings and the timestamp, not the URL, so the rewrite leaves it
 * valid.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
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
                .addInterceptor(new ServiceUrlInterceptor())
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
            // The timestamp is read once, so the header and the signed text carry the same value.
            String timestamp = String.valueOf(System.currentTimeMillis());
            StringBuilder signed = new StringBuilder();
            SdkConfig config = SdkConfig.SdkConfigBuilder.getInstance().getConfig();
            if (config != null) {
                // A null tag becomes "" in both the header and the signed text, so the two always
                // agree.
                String tag = config.getTag() == null ? "" : config.getTag();
                builder.header("X-Sdk-Mode", String.valueOf(config.getMode()))
                        .header("X-Sdk-Level", String.valueOf(config.getLevel()))
                        .header("X-Sdk-Threshold", String.valueOf(config.getThreshold()))
                        .header("X-Sdk-Tag", tag);
                // The signed text is mode|level|threshold|tag| followed by the timestamp. With
                // mode 1, level 2, threshold 3, an empty tag and timestamp T, it reads 1|2|3||T.
                // Without a config it is the timestamp alone.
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

    /**
     * Sends requests for the speech service hosts to the server named by the system property
     * {@value ApiManager#SERVER_URL_PROPERTY} (the stub server on this machine), as ApiManager does
     * for the API hosts.
     */
    private static final class ServiceUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String setting = System.getProperty(ApiManager.SERVER_URL_PROPERTY);
            // A missing or unparsable property leaves every request unchanged, because
            // HttpUrl.parse returns null for text that is not an http or https URL.
            HttpUrl target = setting == null ? null : HttpUrl.parse(setting);
            String host = request.url().host();
            if (target == null || !(host.equals("speech.example") || host.equals("asr.app.example"))) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host())
                    .port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
