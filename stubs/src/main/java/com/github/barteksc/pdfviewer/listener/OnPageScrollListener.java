/** Stand-in for barteksc AndroidPdfViewer (not served by any registry): scroll position callback. */
package com.github.barteksc.pdfviewer.listener;

/** Told when the view moves; positionOffset runs from 0 (start) to 1 (end of the document). */
public interface OnPageScrollListener {
    void onPageScroll(int page, float positionOffset);
}
