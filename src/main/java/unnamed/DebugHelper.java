/*
 * Turns on remote inspection of every WebView in the process through the static WebView switch,
 * which must be called on the main thread; init posts that call there, so it takes effect once the
 * main looper runs it.
 */
package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Debug-build tools, turned on by the application for debuggable builds only: the light apps'
 * web pages become inspectable from a desktop browser.
 */
public class DebugHelper {

    private DebugHelper() {
    }

    /**
     * Enables web content debugging. The application calls this from a background thread, so the
     * WebView call is posted to the main thread.
     */
    public static void init(Application application) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        });
    }
}
