/** Stand-in for barteksc AndroidPdfViewer (not served by any registry): document loaded callback. */
package com.github.barteksc.pdfviewer.listener;

/** Told when a document has been opened. */
public interface OnLoadCompleteListener {
    void onLoadComplete(int nbPages);
}
