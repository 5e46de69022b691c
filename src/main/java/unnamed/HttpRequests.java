/*
 * Gives download code OkGo GET requests without naming OkGo at each call site; the explicit type
 * argument fixes what the request produces.
 */
package unnamed;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

/**
 * Builds plain HTTP requests for downloads through OkGo (for example saving a previewed image
 * with {@link DownloadCenter}).
 */
public final class HttpRequests {

    private HttpRequests() {
    }

    /** A GET request for {@code url}; the type argument is what the download produces. */
    public static <T> GetRequest<T> get(String url) {
        return OkGo.<T>get(url);
    }
}
