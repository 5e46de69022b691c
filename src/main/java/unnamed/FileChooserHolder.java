/*
 * Holds the single pending file-chooser callback of the smtt web view in static fields and answers
 * it once. Callers put the callback into the field that matches the chooser form they received,
 * then later call deliver with the picked Uri or with null. deliver picks whichever callback is
 * set, empties both fields, and only then answers. Because the fields are static, one pending
 * chooser exists per process, and storing a new callback replaces the old one.
 */
package unnamed;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Keeps the web view's pending file-chooser callback while the user picks a file in another
 * screen (camera, gallery). The web view hands over either a multi-file callback
 * (ValueCallback&lt;Uri[]&gt;, onShowFileChooser) or a single-file one (ValueCallback&lt;Uri&gt;,
 * the older openFileChooser); the page code stores whichever it got, so the fields are raw.
 * {@link #deliver} answers the stored callback with the right shape and clears it; the web view
 * needs exactly one answer (null when cancelled) before it opens a chooser again.
 */
public class FileChooserHolder {

    /** Callback from onShowFileChooser (Android 5 and later), or null. */
    @SuppressWarnings("rawtypes")
    public static ValueCallback filePathCallback;

    /** Callback from the older openFileChooser, or null. */
    @SuppressWarnings("rawtypes")
    public static ValueCallback fileCallback;

    private FileChooserHolder() {
    }

    /** Answers the pending chooser with uri (null for "nothing chosen") and forgets it. */
    public static void deliver(Uri uri) {
        // When both fields are set, the multi-file callback is the one answered.
        ValueCallback callback = filePathCallback != null ? filePathCallback : fileCallback;
        // Both fields are cleared before the answer is sent, so a callback that throws, or a
        // second deliver call, can never answer the same callback twice.
        filePathCallback = null;
        fileCallback = null;
        // Nothing is pending, either because it was already answered or because it was never
        // stored, so the call does nothing.
        if (callback == null) {
            return;
        }
        deliverTo(callback, uri);
    }

    /**
     * The generic type is erased, so the multi-file form is tried first: a single-file callback
     * rejects the array with a ClassCastException in its bridge method, and then gets the Uri.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void deliverTo(ValueCallback callback, Uri uri) {
        try {
            // A cancelled pick sends null to the multi-file form, not an empty array. Casting null
            // never throws, so a single-file callback also receives null on this first call.
            callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        } catch (ClassCastException e) {
            // Reached only when the bridge method refused the array, which means uri is not null
            // here.
            callback.onReceiveValue(uri);
        }
    }
}
