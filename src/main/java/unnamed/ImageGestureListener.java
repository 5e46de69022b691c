/*
 * Callbacks for a single tap, a downward fling and a long press on an image.
 */
package unnamed;

public interface ImageGestureListener {
    void onImageGestureSingleTapConfirmed();
    void onImageGestureFlingDown();
    void onImageGestureLongPress();
}
