/*
 * Streams a file download through Retrofit and RxJava while counting bytes for progress. The
 * constructor builds a client from ApiManager's client with a network interceptor that wraps every
 * response body in ProgressResponseBody. download requests the URL on the IO scheduler, copies the
 * stream to disk on the computation scheduler and signals the subscriber on the main thread.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.download.network.exception.CustomizeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Downloads a light-app package (zip) to a file with Retrofit, reporting progress to a
 * {@link ProgressCallback} while the body streams in. It uses the API client of
 * {@link ApiManager} (so the headers and the {@code saas.server.url} setting apply to the API
 * hosts) with a progress interceptor added.
 */
public class ManifestDownloader {

    private final Retrofit retrofit;

    /**
     * @param baseUrl  base URL of the download host ({@link DownloadHelper#getBaseUrl})
     * @param callback progress receiver, called on the network thread
     */
    public ManifestDownloader(String baseUrl, final ProgressCallback callback) {
        // newBuilder starts from the base client's settings and adds to them; the base client
        // itself is left unchanged.
        OkHttpClient client = ApiManager.getInstance().getClient().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // As a network interceptor it sees the body as it comes off the wire, so
                        // the count follows the actual transfer.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), callback))
                                .build();
                    }
                })
                .retryOnConnectionFailure(true)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Fetches {@code url} on the IO scheduler, writes the body to {@code file} and then tells
     * {@code subscriber} on the main thread.
     */
    public void download(String url, final File file, Subscriber subscriber) {
        // The raw Subscriber is cast so it can take the Observable's items. The item it gets is
        // the InputStream, after writeFile has read it to the end and closed it.
        @SuppressWarnings("unchecked")
        Subscriber<Object> target = (Subscriber<Object>) subscriber;
        retrofit.create(DownloadApi.class)
                .download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody body) {
                        return body.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream in) {
                        // The write happens before the hop to the main thread, so onNext runs only
                        // once the file is complete; an exception thrown here goes to onError.
                        writeFile(in, file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(target);
    }

    private static void writeFile(InputStream in, File file) {
        File parent = file.getParentFile();
        // Missing parent folders are created; if that fails, the download ends with a
        // CustomizeException.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new CustomizeException("Cannot create " + parent, null);
        }
        // try-with-resources closes both the body stream and the file, even when a read or a write
        // fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new CustomizeException("Writing " + file + " failed", e);
        }
    }

    /** The download call. */
    private interface DownloadApi {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }

    /** A response body that reports how much of it has been read. */
    private static final class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressCallback callback;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so every reader goes through the same counting source and the
            // running total is never reset.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // A result of -1 marks the end of the stream and adds nothing. For example,
                    // reads of 8192, 8192 and 100 bytes, then -1, report totals of 8192, 16384,
                    // 16484 and 16484, the last one with done true.
                    read += n != -1 ? n : 0;
                    if (callback != null) {
                        // The total passed is contentLength, which OkHttp gives as -1 when the
                        // length is unknown.
                        callback.onProgress(read, body.contentLength(), n == -1);
                    }
                    return n;
                }
            };
        }
    }
}
