/** Stand-in for barteksc AndroidPdfViewer (not served by any registry): document error callback. */
package com.github.barteksc.pdfviewer.listener;

/** Told when a document can't be opened. */
public interface OnErrorListener {
    void onError(Throwable t);
}
