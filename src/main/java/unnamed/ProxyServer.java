package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The application's media cache proxy, made once per process by BaseApplication.getProxy. It
 * owns the folder that cached media goes to; the first commit never asks it for a proxied URL,
 * so it does not listen on any port.
 */
public class ProxyServer {

    private final File cacheDir;

    public ProxyServer(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
    }

    /** The folder cached media is kept in. */
    public File getCacheDir() {
        return cacheDir;
    }
}
