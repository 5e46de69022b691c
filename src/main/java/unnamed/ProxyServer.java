/*
 * Maps a media URL to a local file URI when a non-empty cached copy exists in the cache folder;
 * otherwise it returns the URL unchanged. The folder is fixed at construction from the
 * application's cache directory. Nothing in this class creates the folder or writes to it.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The application's media cache proxy, made once per process by BaseApplication.getProxy. It
 * owns the folder that cached media goes to. It does not listen on any port: a video is played
 * from its cached copy when one is there, otherwise straight from its address.
 */
public class ProxyServer {

    private final File cacheDir;

    public ProxyServer(Context context) {
        // Taking the application context keeps the folder path independent of which component
        // built the server.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
    }

    /** The folder cached media is kept in. */
    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * The address a player should open for url: the cached copy's file URI when a copy is kept
     * in the cache folder (named by the MD5 of the URL), otherwise url itself. Null or empty
     * input is returned unchanged.
     */
    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File cached = new File(cacheDir, HashUtils.hash(url.getBytes(StandardCharsets.UTF_8)));
        // A zero-length file counts as no copy, so the media is played from its address instead.
        return cached.isFile() && cached.length() > 0 ? Uri.fromFile(cached).toString() : url;
    }
}
