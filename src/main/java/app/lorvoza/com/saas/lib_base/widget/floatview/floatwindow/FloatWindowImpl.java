/*
 * Puts the builder's view in an overlay window of its own and keeps it in step with the app. A
 * FloatLifecycle made in the constructor calls show and hide as activities come and go, and on the
 * desktop it hides the window unless desktopShow is set. The first show adds the view to the
 * WindowManager after the overlay permission check. Later hide and show only toggle visibility, so
 * the window keeps its place. Drags, the update methods and the settle animation all move the
 * window through moveTo, which writes params and relays out the attached view. dismiss is final:
 * it stops the animator and the lifecycle and removes the view, and every later show returns at
 * once.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import unnamed.LogUtil;
import unnamed.PreviewConstants;

/**
 * The float window: its view sits in a window of its own (an application overlay, which needs
 * the "draw over other apps" permission) that follows the app's activities and the user's drags.
 */
class FloatWindowImpl extends IFloatWindow {
    private static final String TAG = "FloatWindow";

    /**
     * Holds the configuration and the view. updateX and updateY rewrite its xOffset and yOffset,
     * so these are always the start point that the back move type returns to.
     */
    private final FloatWindow.B builder;
    private final Context context;
    private final WindowManager windowManager;
    /**
     * One LayoutParams is shared by addView, updateViewLayout and the drag code, so params.x and
     * params.y always hold the offsets that getX and getY report.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final FloatLifecycle lifecycle;
    /**
     * Pixels the finger must travel from its down point before a touch counts as a drag.
     */
    private final int touchSlop;

    /** The view is in the window manager. */
    private boolean attached;
    /** Shown (attached and visible). */
    private boolean showing;
    /** The overlay settings screen was opened once; the next show decides success or failure. */
    private boolean permissionAsked;
    /**
     * Set once by dismiss and never cleared, so a dismissed window is never added again.
     */
    private boolean dismissed;
    /**
     * The running settle animation, or null. Its own end listener clears it, and a new touch or
     * dismiss cancels it.
     */
    private ValueAnimator animator;

    FloatWindowImpl(FloatWindow.B builder) {
        this.builder = builder;
        this.context = builder.context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Application overlay from Android O on, the older phone window type before it; either
        // type needs the permission that attach checks.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and the soft keyboard stay with the activity. Not touch modal, so
        // touches outside the window reach what lies behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.windowAnimations = 0;
        params.gravity = builder.gravity;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.xOffset;
        params.y = builder.yOffset;

        // Only active, slide and back get a touch listener. Fixed and inactive windows leave every
        // touch to the view.
        if (builder.moveType != MoveType.fixed && builder.moveType != MoveType.inactive) {
            initTouch();
        }
        lifecycle = new FloatLifecycle(context, builder.showFlag, builder.activities, new FloatLifecycle.Listener() {
            @Override
            public void onShow() {
                show();
            }

            @Override
            public void onHide() {
                hide();
            }

            @Override
            public void onBackToDesktop() {
                if (!builder.desktopShow) {
                    hide();
                }
                if (builder.viewStateListener != null) {
                    builder.viewStateListener.onBackToDesktop();
                }
            }
        });
    }

    @Override
    public void show() {
        // The showing check keeps onShow from being sent twice. The dismissed check keeps a
        // destroyed window off the screen.
        if (dismissed || showing) {
            return;
        }
        // After a hide the view is still in the window manager, so making it visible again is
        // enough.
        if (!attached) {
            // When attach fails, showing stays false, so the next show tries again, for instance
            // when the lifecycle shows the window after the user returns from settings.
            if (!attach()) {
                return;
            }
        } else {
            builder.view.setVisibility(View.VISIBLE);
        }
        showing = true;
        if (builder.viewStateListener != null) {
            builder.viewStateListener.onShow();
        }
    }

    /**
     * Adds the view when the overlay permission is held. Without it, the settings screen is opened
     * once (when the device has one) and the answer is taken at the next show, that is when the
     * user comes back to the app; otherwise the permission listener hears of the failure.
     */
    private boolean attach() {
        // Below Android M canDrawOverlays reports true, so addView is tried straight away.
        if (canDrawOverlays()) {
            try {
                windowManager.addView(builder.view, params);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "addView failed: " + e);
                fail();
                return false;
            }
            attached = true;
            if (builder.permissionListener != null) {
                builder.permissionListener.onSuccess();
            }
            return true;
        }
        // permissionAsked opens the settings screen only once; a later show that still lacks the
        // permission falls through to fail.
        if (!permissionAsked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionAsked = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is set because the context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no activity handles the settings intent, the failure is reported at once.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return false;
            }
        }
        fail();
        return false;
    }

    private void fail() {
        if (builder.permissionListener != null) {
            builder.permissionListener.onFail();
        }
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @Override
    public void hide() {
        if (!attached || !showing) {
            return;
        }
        // INVISIBLE instead of removal keeps the window attached at its place.
        builder.view.setVisibility(View.INVISIBLE);
        showing = false;
        if (builder.viewStateListener != null) {
            builder.viewStateListener.onHide();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // dismissed is already set, so the end callback that this cancel fires sends no
        // onMoveAnimEnd.
        cancelAnimator();
        // Stops the lifecycle's show and hide calls for this window.
        lifecycle.release();
        if (attached) {
            try {
                // A failed removal is only logged; the window counts as detached either way.
                windowManager.removeViewImmediate(builder.view);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "removeView failed: " + e);
            }
            attached = false;
        }
        showing = false;
        if (builder.viewStateListener != null) {
            builder.viewStateListener.onDismiss();
        }
    }

    @Override
    public int getX() {
        return params.x;
    }

    @Override
    public int getY() {
        return params.y;
    }

    @Override
    public void updateX(int x) {
        checkMovable();
        // The new offset becomes the current position and also the home that the back move type
        // returns to.
        builder.xOffset = x;
        moveTo(x, params.y);
    }

    @Override
    public void updateX(int screenType, float ratio) {
        // ratioToPixels turns a share of the chosen screen side into pixels, and the pixel
        // overload does the rest.
        updateX(builder.ratioToPixels(screenType, ratio));
    }

    @Override
    public void updateY(int y) {
        checkMovable();
        builder.yOffset = y;
        moveTo(params.x, y);
    }

    @Override
    public void updateY(int screenType, float ratio) {
        updateY(builder.ratioToPixels(screenType, ratio));
    }

    @Override
    public View getView() {
        return builder.view;
    }

    private void checkMovable() {
        if (builder.moveType == MoveType.fixed) {
            // Update calls on a fixed window throw; inactive windows accept them.
            throw new IllegalStateException("This float window is fixed and cannot move");
        }
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        // Before the first show only params change, and addView later places the window there.
        if (attached) {
            windowManager.updateViewLayout(builder.view, params);
        }
    }

    /**
     * Drags move the window once the finger has left the touch slop; from then on the view's own
     * press is cancelled, so a drag never counts as a click while a tap still does.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouch() {
        builder.view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private float lastX;
            private float lastY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch stops a running settle, so the finger picks the window up
                        // from where it is now.
                        cancelAnimator();
                        downX = lastX = event.getRawX();
                        downY = lastY = event.getRawY();
                        dragging = false;
                        // Returning false lets the view get the down as well, so a tap still
                        // reaches its own click handling.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view moves under the finger.
                        // With touchSlop 16, a 17 pixel move on either axis starts the drag.
                        if (!dragging && (Math.abs(event.getRawX() - downX) > touchSlop
                                || Math.abs(event.getRawY() - downY) > touchSlop)) {
                            dragging = true;
                            // The cancel copy clears the view's pressed state, so lifting the
                            // finger fires no click.
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            v.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        if (!dragging) {
                            return false;
                        }
                        // The offset grows by the finger's movement since the last event: params.x
                        // 100, lastX 300 and rawX 312 give 112.
                        int newX = (int) (params.x + event.getRawX() - lastX);
                        int newY = (int) (params.y + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        moveTo(newX, newY);
                        if (builder.viewStateListener != null) {
                            builder.viewStateListener.onPositionUpdateAtLeast(newX, newY);
                            builder.viewStateListener.onPositionUpdate(newX, newY);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!dragging) {
                            return false;
                        }
                        dragging = false;
                        // Only a drag settles. An up after a tap returns false, so the view
                        // handles it as a click.
                        settle(v);
                        return true;
                    default:
                        // Other actions, such as extra pointers, are consumed during a drag and
                        // left to the view otherwise.
                        return dragging;
                }
            }
        });
    }

    /**
     * After a drag: slide sends the window to the nearer side (keeping the margins and staying
     * on screen vertically), back returns it to its start; active leaves it where it is.
     */
    private void settle(View v) {
        int endX;
        int endY;
        if (builder.moveType == MoveType.slide) {
            int screenWidth = PreviewConstants.getScreenWidth(context);
            int screenHeight = PreviewConstants.getScreenHeight(context);
            // The window goes right when its centre is past mid-screen. With screen width 1080 and
            // view width 200, x 500 gives 1200 > 1080, so endX is 880 minus the right margin. x
            // 400 gives 1000, so endX is the left margin.
            endX = params.x * 2 + v.getWidth() > screenWidth
                    ? screenWidth - v.getWidth() - builder.slideRightMargin
                    : builder.slideLeftMargin;
            // Clamped to the screen: with height 1920 and view height 200, y 1800 ends at 1720 and
            // y -50 ends at 0.
            endY = Math.max(0, Math.min(params.y, screenHeight - v.getHeight()));
        } else if (builder.moveType == MoveType.back) {
            endX = builder.xOffset;
            endY = builder.yOffset;
        } else {
            // Only active reaches here; it stays where it was dropped, with no animation and no
            // start or end events.
            return;
        }
        // The names x and y only label the two values that the update listener reads back.
        animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("x", params.x, endX),
                PropertyValuesHolder.ofInt("y", params.y, endY));
        animator.setInterpolator(builder.interpolator != null ? builder.interpolator : new DecelerateInterpolator());
        animator.setDuration(builder.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue("x");
                int y = (int) animation.getAnimatedValue("y");
                // Every frame goes through moveTo, so getX and getY follow the animation.
                moveTo(x, y);
                if (builder.viewStateListener != null) {
                    builder.viewStateListener.onPositionUpdate(x, y);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The field is cleared only if it still refers to this animation.
                if (animator == animation) {
                    animator = null;
                }
                // A window being destroyed is no longer in FloatWindow, so its listener is not
                // told about an animation cut short by the destroy.
                if (!dismissed && builder.viewStateListener != null) {
                    builder.viewStateListener.onMoveAnimEnd();
                }
            }
        });
        if (builder.viewStateListener != null) {
            builder.viewStateListener.onMoveAnimStart();
        }
        animator.start();
    }

    private void cancelAnimator() {
        // Cancelling fires onAnimationEnd, which clears the field.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
