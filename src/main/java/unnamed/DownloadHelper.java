/*
 * Stateless static helpers.
 */
package unnamed;

import java.text.DecimalFormat;

import okhttp3.HttpUrl;

/**
 * Helpers for the light-app package download: the base URL a download URL is fetched through,
 * and sizes for the progress notification.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    /**
     * The scheme, host and port of {@code url} with a trailing slash (e.g.
     * "https://cdn.example/apps/a.zip" gives "https://cdn.example/"), or "" when it is not an
     * http(s) URL.
     */
    public static String getBaseUrl(String url) {
        HttpUrl parsed = url != null ? HttpUrl.parse(url.trim()) : null;
        if (parsed == null) {
            return "";
        }
        return parsed.newBuilder().encodedPath("/").query(null).fragment(null).build().toString();
    }

    /**
     * A byte count for people: "512B", "1.50KB", "12.30MB", "1.02GB".
     */
    public static String formatFileSize(long size) {
        // Each unit divides by 1024 in float. For example, 1536 gives 1.5 and "1.50KB", and
        // 1048576 is the first size shown as "1.00MB". The decimal separator follows the default
        // locale.
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024f / 1024f) + "MB";
        }
        return format.format(size / 1024f / 1024f / 1024f) + "GB";
    }
}
