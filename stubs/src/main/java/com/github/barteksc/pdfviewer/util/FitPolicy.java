/** Stand-in for barteksc AndroidPdfViewer (not served by any registry): how pages are fitted to the view. */
package com.github.barteksc.pdfviewer.util;

/** Which page dimension is fitted to the view. */
public enum FitPolicy {
    WIDTH,
    HEIGHT,
    BOTH
}
