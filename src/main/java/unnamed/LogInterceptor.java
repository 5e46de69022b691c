/*
 * Logs each HTTP call passing through an OkHttp chain at the level fixed at construction. It
 * writes a request line before proceeding. It then writes a response line with the status, final
 * URL and elapsed time, or a failure line if the call throws. At BODY level, text bodies are
 * added; isText decides which content types count as text.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp interceptor that writes the calls to the log (tag "LogInterceptor"). Levels:
 * {@link #NONE} nothing, {@link #BASIC} method, URL, status and time, {@link #BODY} also the
 * text request and response bodies (up to {@link #MAX_BODY} characters each).
 */
public class LogInterceptor implements Interceptor {

    public static final int NONE = 0;
    public static final int BASIC = 1;
    public static final int BODY = 2;

    private static final String TAG = "LogInterceptor";
    private static final long MAX_BODY = 64 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final int level;

    /**
     * @param level {@link #NONE}, {@link #BASIC} or {@link #BODY}
     */
    public LogInterceptor(int level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Any level at or below NONE, negative values included, skips all logging work.
        if (level <= NONE) {
            return chain.proceed(request);
        }
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level >= BODY && request.body() != null && isText(request.body().contentType())) {
            Buffer buffer = new Buffer();
            // The body is copied into a separate buffer. At most MAX_BODY (65536) bytes of it are
            // read out, decoded with the body's declared charset or UTF-8.
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readString(Math.min(buffer.size(), MAX_BODY), charsetOf(request.body())));
        }
        Log.d(TAG, out.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED " + request.url() + ": " + e);
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        StringBuilder in = new StringBuilder("<-- ").append(response.code()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)");
        ResponseBody body = response.body();
        if (level >= BODY && body != null && isText(body.contentType())) {
            // peekBody copies up to MAX_BODY bytes, leaving the response body unread for the
            // caller.
            in.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        Log.d(TAG, in.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        // Matches, for example, text/plain, application/json or application/x-www-form-urlencoded;
        // a missing content type counts as binary.
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charsetOf(RequestBody body) {
        MediaType type = body.contentType();
        return type != null ? type.charset(UTF8) : UTF8;
    }
}
