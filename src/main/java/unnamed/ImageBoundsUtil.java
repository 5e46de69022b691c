/*
 * Sizes a chat picture in two steps. First it shrinks the picture so the long side fits maxEdge.
 * Then it widens the short side to minEdge, capping the long side at maxEdge again, which breaks
 * the aspect ratio only for very long pictures.
 */
package unnamed;

/**
 * Display size of a picture in a chat: its aspect ratio kept, its long side at most the maximum
 * edge and its short side at least the minimum edge (very long pictures are cropped to that).
 */
public final class ImageBoundsUtil {

    private ImageBoundsUtil() {
    }

    /**
     * A width and height in pixels.
     */
    public static final class Bounds {
        public final int width;
        public final int height;

        public Bounds(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The display size of a {@code width} x {@code height} picture; an unknown size (0 or less)
     * gives a square of the minimum edge.
     */
    public static Bounds computeBounds(int width, int height, int maxEdge, int minEdge) {
        if (width <= 0 || height <= 0) {
            return new Bounds(minEdge, minEdge);
        }
        // The scale is never above 1, so small pictures are not enlarged by this step. For
        // example, 2000x500 with maxEdge 400 scales by 0.2 to 400x100.
        float scale = Math.min(1f, (float) maxEdge / Math.max(width, height));
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        // the short side grows to the minimum; the long side then stays within the maximum
        if (w < minEdge) {
            // Example 100x2000 with max 400 and min 80: step one gives 20x400, and then h =
            // min(400, round(400*80/20) = 1600) = 400, so the result is 80x400. Math.max(1, w)
            // avoids dividing by zero when a very thin picture rounds to width 0.
            h = Math.min(maxEdge, Math.round(h * (float) minEdge / Math.max(1, w)));
            w = minEdge;
        } else if (h < minEdge) {
            w = Math.min(maxEdge, Math.round(w * (float) minEdge / Math.max(1, h)));
            h = minEdge;
        }
        return new Bounds(w, h);
    }
}
