/**
 * Stand-in for barteksc AndroidPdfViewer's PDFView (not served by any registry): a renderer
 * stand-in that checks the document header and shows a summary line instead of page images.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PDF view. Pages are not drawn: a loaded document is reported with the page count of its page
 * tree and the view shows its size, and a vertical drag moves through its pages; data without a
 * PDF header, or whose page tree is not among its plain (uncompressed) objects, is not loaded and
 * is reported to the error listener.
 */
public class PDFView extends FrameLayout {
    private static final byte[] PDF_HEADER = "%PDF-".getBytes(StandardCharsets.US_ASCII);
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+(\\d+)\\s+R");
    private static final Pattern PAGES = Pattern.compile("/Pages\\s+(\\d+)\\s+(\\d+)\\s+R");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final TextView summary;
    private int pageCount;
    private int currentPage;
    private OnPageScrollListener scrollListener;
    private float positionOffset;
    private float lastY;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        summary = new TextView(context);
        summary.setGravity(Gravity.CENTER);
        addView(summary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Starts configuring the display of a document held in memory. */
    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** The page shown at a scroll offset from 0 (start) to 1 (end). */
    public int getPageAtPositionOffset(float positionOffset) {
        if (pageCount <= 0) {
            return 0;
        }
        float offset = Math.max(0f, Math.min(1f, positionOffset));
        return Math.min(pageCount - 1, (int) (offset * pageCount));
    }

    /**
     * A vertical drag moves through the document, a drag of the view's height a page, and reports
     * the new position offset (0 to 1) to the listener of the loaded document.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only vertical drags are handled in this stub; the library's view also handles flings,
        // double-tap zoom and pinch zoom.
        if (pageCount < 2) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float moved = (lastY - event.getY()) / (getHeight() * (pageCount - 1));
            positionOffset = Math.max(0f, Math.min(1f, positionOffset + moved));
            currentPage = getPageAtPositionOffset(positionOffset);
            if (scrollListener != null) {
                scrollListener.onPageScroll(currentPage, positionOffset);
            }
        }
        lastY = event.getY();
        return true;
    }

    private static boolean hasPdfHeader(byte[] bytes) {
        if (bytes == null || bytes.length < PDF_HEADER.length) {
            return false;
        }
        for (int i = 0; i < PDF_HEADER.length; i++) {
            if (bytes[i] != PDF_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The number of pages of the document: the /Count of the page tree that the catalog (the
     * trailer's /Root) names as its /Pages; 0 when these objects are not found.
     */
    private static int countPages(byte[] bytes) {
        // The count comes from a text scan for the catalog and page tree, so a document whose
        // objects sit in compressed object streams is rejected here; the library parses the whole
        // file with Pdfium and opens such documents.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        Matcher root = lastMatch(ROOT, text);
        String catalog = root == null ? null : object(text, root.group(1), root.group(2));
        Matcher pages = catalog == null ? null : PAGES.matcher(catalog);
        String tree = pages == null || !pages.find() ? null : object(text, pages.group(1), pages.group(2));
        Matcher count = tree == null ? null : COUNT.matcher(tree);
        return count != null && count.find() ? Integer.parseInt(count.group(1)) : 0;
    }

    /** The body of object "number generation obj" up to its endobj (its last definition), or null. */
    private static String object(String text, String number, String generation) {
        Matcher start = lastMatch(Pattern.compile("(?<!\\d)" + number + "\\s+" + generation + "\\s+obj\\b"), text);
        if (start == null) {
            return null;
        }
        int end = text.indexOf("endobj", start.end());
        return text.substring(start.end(), end < 0 ? text.length() : end);
    }

    /** The matcher at the last match in text (updates appended to a PDF come last), or null. */
    private static Matcher lastMatch(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        int last = -1;
        while (matcher.find()) {
            last = matcher.start();
        }
        return last < 0 || !matcher.find(last) ? null : matcher;
    }

    /** Options for one document, applied by {@link #load()}. */
    public class Configurator {
        private final byte[] bytes;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;
        private OnPageScrollListener onPageScrollListener;
        /** Kept for the caller; pages are not drawn, so it changes nothing here. */
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /** Zero-based page shown first. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScrollListener = listener;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            pageFitPolicy = policy;
            return this;
        }

        /**
         * Opens the document: reports the page count, then the scroll position of the first page
         * shown. Data that is not a PDF, or has no page tree found, is shown as an error and
         * reported to the error listener.
         */
        public void load() {
            // Only the header and page tree are checked, on the calling thread; the library
            // decodes the document in the background before calling onLoad, and then draws the
            // pages.
            if (!hasPdfHeader(bytes)) {
                pageCount = 0;
                currentPage = 0;
                fail("Cannot open: not a PDF document");
                return;
            }
            pageCount = countPages(bytes);
            if (pageCount == 0) {
                currentPage = 0;
                fail("Cannot open: no page tree found");
                return;
            }
            currentPage = Math.max(0, Math.min(pageCount - 1, defaultPage));
            summary.setText("PDF document, " + bytes.length + " bytes, " + pageCount
                    + (pageCount == 1 ? " page" : " pages"));
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.onLoadComplete(pageCount);
            }
            positionOffset = pageCount > 1 ? (float) currentPage / (pageCount - 1) : 0f;
            scrollListener = onPageScrollListener;
            if (onPageScrollListener != null) {
                onPageScrollListener.onPageScroll(currentPage, positionOffset);
            }
        }

        /** Shows why the document was not opened and tells the error listener. */
        private void fail(String message) {
            summary.setText(message);
            if (onErrorListener != null) {
                onErrorListener.onError(new IllegalArgumentException(message));
            }
        }
    }
}
