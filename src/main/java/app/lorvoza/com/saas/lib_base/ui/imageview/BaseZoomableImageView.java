/*
 * Shows a bitmap through two matrices: a base fit that centres the whole bitmap in the view, and a
 * user matrix of zoom and pan laid on top, combined as base then user into the drawn matrix.
 * Pinch, double tap and drag gestures change only the user matrix, and every change runs
 * keepInside and then applyMatrix so the image never leaves gaps at a zoomed edge. setImageBitmap
 * and size changes recompute the fit. Each touch also decides whether the parent or pager may
 * intercept, so horizontal drags pan the image while it overhangs the view.
 */
package app.lorvoza.com.saas.lib_base.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import unnamed.ImageGestureListener;

/**
 * Image view for full-screen previews: the bitmap is fitted into the view, pinch and double tap
 * zoom it (up to {@link #MAX_SCALE} times), a drag pans a zoomed image, and while it can still pan
 * the enclosing pager does not take the drag. Taps, long presses and a downward fling of the
 * unzoomed image go to the {@link ImageGestureListener}.
 */
public class BaseZoomableImageView extends ImageView {

    /**
     * Upper bound on the user scale in onScale; the fit scale from the base matrix is not counted.
     */
    public static final float MAX_SCALE = 4f;
    /**
     * Scale reached by a double tap on an unzoomed image; a second double tap returns to 1.
     */
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /** Fits the bitmap into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan on top of the fit. */
    private final Matrix userMatrix = new Matrix();
    /**
     * Scratch matrix reused by displayRect and applyMatrix so no Matrix is allocated per touch
     * event.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageGestureListener gestureListener;
    private ViewPager viewPager;
    private Bitmap bitmap;

    public BaseZoomableImageView(Context context) {
        this(context, null);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed, or GestureDetector would not report later
                // scroll, fling or tap events for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onImageGestureSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onImageGestureLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 tolerance absorbs float drift after zooming back, so an image that is
                // almost at scale 1 counts as unzoomed and zooms in to 2.5 rather than out.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Unzoomed images do not pan; returning false leaves the drag to the pager or the
                // parent.
                if (getScale() <= 1.01f) {
                    return false;
                }
                userMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A downward fling counts only when unzoomed, vertical speed exceeds horizontal
                // and the finger actually moved down; e1 may be null when the detector lost the
                // down event.
                if (getScale() <= 1.01f && e1 != null && velocityY > Math.abs(velocityX)
                        && e2.getY() - e1.getY() > 0 && gestureListener != null) {
                    gestureListener.onImageGestureFlingDown();
                    return true;
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The target is clamped to 1..MAX_SCALE and the post-scale factor is target/scale.
                // For example, at scale 3.8 with a factor of 1.2 the target 4.56 clamps to 4, so
                // the matrix is scaled by 4/3.8 ≈ 1.053 around the pinch focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                userMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepInside();
                applyMatrix();
                return true;
            }
        });
    }

    public void setImageGestureListener(ImageGestureListener listener) {
        this.gestureListener = listener;
    }

    /** The pager the view sits in; it gets drags only when the image cannot pan any further. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // A new bitmap starts unzoomed, and the fit is recomputed for its size.
        userMatrix.reset();
        fitBase();
        applyMatrix();
    }

    /** Drops the bitmap and the zoom, e.g. when the page is destroyed. */
    public void clear() {
        bitmap = null;
        super.setImageBitmap(null);
        userMatrix.reset();
        baseMatrix.reset();
        applyMatrix();
    }

    /** Zoom of the user on top of the fit; 1 is unzoomed. */
    public float getScale() {
        userMatrix.getValues(values);
        // The x scale stands for the whole zoom because only uniform scales and translations are
        // ever applied to the user matrix.
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the width and height are 0 and fitBase leaves the base empty, so this is
        // where a bitmap set early first gets its fit.
        fitBase();
        keepInside();
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap there is nothing to zoom, so the default ImageView handling
            // applies.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = viewPager != null ? viewPager : getParent();
        if (parent != null) {
            // The parent is kept from intercepting during a pinch, while two or more fingers are
            // down, or while the image overhangs a side. On ACTION_UP false is passed, which
            // releases the parent for the next gesture.
            boolean keep = scaleDetector.isInProgress() || event.getPointerCount() > 1 || canPanHorizontally();
            parent.requestDisallowInterceptTouchEvent(keep && event.getActionMasked() != MotionEvent.ACTION_UP);
        }
        return true;
    }

    /** Zoomed with image left beyond at least one side, so a sideways drag pans the image. */
    private boolean canPanHorizontally() {
        if (getScale() <= 1.01f) {
            return false;
        }
        displayRect();
        // The one-pixel margin ignores rounding after keepInside has snapped an edge to 0 or to
        // the width; either side overhanging makes this true.
        return rect.left < -1 || rect.right > getWidth() + 1;
    }

    private void zoomTo(float target, float focusX, float focusY) {
        float scale = getScale();
        userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInside();
        applyMatrix();
    }

    private void fitBase() {
        baseMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales uniformly until the bitmap fits and then centres it. For example, a
        // 2000×1000 bitmap in a 1000×1600 view is scaled by 0.5 to 1000×500 and placed 550 px from
        // the top.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private void displayRect() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        if (bitmap != null) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The bitmap bounds are mapped through base then user, giving the image's on-screen
            // rectangle in view coordinates.
            drawMatrix.mapRect(rect);
        } else {
            rect.setEmpty();
        }
    }

    /** Centres an image smaller than the view and keeps a bigger one from leaving gaps. */
    private void keepInside() {
        if (bitmap == null) {
            return;
        }
        displayRect();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            // An axis that fits is centred. For example, 800 px of image in a 1000 px view with
            // left at 50 gives dx = 100 − 50 = 50; a larger axis only has its gap edge pulled back
            // to the view border.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // The correction goes into the user matrix, so it persists with the user's zoom and pan.
        userMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
