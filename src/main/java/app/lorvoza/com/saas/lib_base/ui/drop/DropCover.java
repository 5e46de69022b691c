/*
 * Draws a draggable badge bubble: show hides a target view and draws a circle with text at its
 * center, onDrag moves a second circle joined to the first by a tapered tail, and onRelease
 * chooses between a frame-by-frame burst and a return. Distances beyond a trigger radius mark the
 * drag out of range, while moves within a small snap radius still count as a tap. Paints, offsets,
 * frame images and the payload come from the shared DropCoverConfig singleton, and complete sets
 * the target's visibility, frees the frames, notifies listeners and resets that config.
 */
package app.lorvoza.com.saas.lib_base.ui.drop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

import unnamed.DropCoverConfig;
import unnamed.PreviewConstants;

public class DropCover extends View {

    /**
     * Movement up to this distance from the start still counts as a tap; see distance.
     */
    private static final int maxSnapDistance = PreviewConstants.dpToPx(15.0F);

    private Bitmap[] frames;

    private List<OnCompletedListener> listeners;


    private int frameCount;

    private int frameIndex;
    private int frameWidth, frameHeight;

    private boolean frameAnimating;

    private boolean visible;

    private boolean wasOutOfRange; // 是否曾经超出甩动范围，默认false

    /**
     * A dragged center of (0, 0) means no dragged circle: drawCover then skips the moving circle
     * and tail and draws the text at the start point.
     */
    private float centerX, centerY;
    private float startX, startY;



    private int radius;
    /**
     * Scale of the start circle: between minScale and maxScale during a drag, 1 after a non-burst
     * release.
     */
    private float scale;

    private View target;

    private long startTime; // Drop开始时间

    private String text;

    private Path path = new Path();

    private final float maxScale = 0.8f;

    private final float minScale = 0.4f;

    /**
     * Dragging farther than this from the start marks the drop as out of range.
     */
    private final int triggerDistance = PreviewConstants.dpToPx(70.0F);

    private boolean outOfRange; // 是否处于超出甩动范围状态，默认false

    private boolean isTap = true; // 用来表示目前是否处于点击状态

    public DropCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = 1.0f;
        visible = true;
        DropCoverConfig.getInstance().init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            drawCover(canvas);
        }
        if (frameAnimating) {
            drawFrames(canvas);
        }
    }

    //画出圆和与之相连的形状
    private void drawCover(Canvas canvas) {
        if (!visible) {
            return;
        }
        Paint fillPaint = DropCoverConfig.getInstance().getFillPaint();
        if (!wasOutOfRange && !outOfRange) { // 如果不处于甩动超出范围的状态，则画出一个最小的圆
            canvas.drawCircle(startX, startY, radius * scale, fillPaint);
        }
        if (centerX != 0f && centerY != 0f) { // 画出实际移动的圆
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            if (!wasOutOfRange && !outOfRange) { // 如果不处于甩动超出范围的状态，画连接两圆的形状
                drawTail(canvas);
            }
        }
        if (!TextUtils.isEmpty(text)) {
            float textOffsetY = DropCoverConfig.getInstance().getTextOffset();
            TextPaint textPaint = DropCoverConfig.getInstance().getTextPaint();
            if (centerX != 0f && centerY != 0f) {
                canvas.drawText(text, centerX, centerY + textOffsetY, textPaint);
            } else {
                canvas.drawText(text, startX, startY + textOffsetY, textPaint);
            }
        }
    }

    /**
     * Builds a closed shape from two chords perpendicular to the line between the circles, the
     * start chord scaled by scale, joined by two quadratic curves through the midpoint, giving a
     * pinched waist. Example: start (0,0), center (100,0), radius 10, scale 0.5 gives sin 0 and
     * cos -1, a chord from (0,5) to (0,-5), one from (100,-10) to (100,10), and both curves bend
     * through (50,0).
     */
    private void drawTail(Canvas canvas) {
        path.reset();

        float dist = (float) distance(startX, startY, centerX, centerY);
        float sin = (centerY - startY) / dist;
        float cos = (startX - centerX) / dist;

        float startControlX = (startX + centerX) / 2f;
        float startControlY = (startY + centerY) / 2f;

        float startDy = radius * sin * scale;
        float startDx = radius * cos * scale;
        float endDx = radius * sin;
        float endDy = radius * cos;
        float left = startX - startDy;
        float top = startY - startDx;
        float right = centerX - endDx;
        float bottom = centerY - endDy;

        path.moveTo(left, top);
        path.lineTo(startX + startDy, startY + startDx);
        path.quadTo(startControlX, startControlY, centerX + endDx, centerY + endDy);
        path.lineTo(right, bottom);
        path.quadTo(startControlX, startControlY, left, top);

        canvas.drawPath(path, DropCoverConfig.getInstance().getFillPaint());
    }

    ////////////////////////////////////////// 公用方法//////////////////////////////////////

    /**
     * 显示DropCover
     *
     * @param view 要显示的文本框，Drop成功后会隐藏，撤销后会显示
     * @param text 要展示的文本
     */
    public void show(View view, String text) {
        visible = true;
        wasOutOfRange = false;
        outOfRange = false;
        isTap = true;
        target = view;
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        radius = DropCoverConfig.baseRadius;

        // 取控件中心点
        startX = location[0] + target.getWidth()/2;
        // The config's top offset is subtracted here and from every drag y, so start and drag
        // points share one vertical frame.
        startY = location[1] - DropCoverConfig.getInstance().getTopOffset() + target.getHeight()/2;
        this.centerX = startX;
        this.centerY = startY;
        this.text = text;
        // Lets onRelease require more than 10 ms since show before treating a release as a tap.
        startTime = System.currentTimeMillis();
        target.setVisibility(View.INVISIBLE);
        this.setVisibility(View.VISIBLE);
        invalidate();
    }

    /**
     * Drop拖拽中
     *
     * @param x 手指X轴实际坐标
     * @param y 手指Y轴实际坐标
     */
    public void onDrag(float x, float y) {
        y -= DropCoverConfig.getInstance().getTopOffset();
        centerX = x;
        centerY = y;
        double distance = distance(x, y, startX, startY);
        updateState((float) distance);
        invalidate();
    }

    /**
     * 更新状态
     */
    private void updateState(float distance) {
        // wasOutOfRange latches and is cleared only by show, so dragging back inside still
        // suppresses the start circle and tail.
        outOfRange = distance > triggerDistance;
        if (outOfRange) {
            wasOutOfRange = outOfRange;
        }

        // Scale falls linearly from maxScale at the start to minScale at triggerDistance and stays
        // there beyond; halfway, fraction 0.5 gives 0.4 + 0.4 × 0.5 = 0.6.
        distance = Math.max(triggerDistance - distance, 0f);
        float fraction = 1.0f * distance / triggerDistance; // [0-1]
        float extraScale = (maxScale - minScale) * fraction;
        scale = minScale + extraScale;
    }
    /**
     * 松开手指
     */
    public void onRelease() {

        // A tap needs the finger never to have moved beyond maxSnapDistance and more than 10 ms to
        // have passed since show.
        boolean isTap = this.isTap && System.currentTimeMillis() - startTime > 10;

        // 以下情况继续Drop放动画，否则返回
        if (outOfRange || isTap) {
            // 隐藏控件
            loadFrames();
            // Hiding the cover and raising frameAnimating hands drawing to drawFrames, which plays
            // the burst at the current center and then calls complete(true).
            visible = false;
            frameAnimating = true;

        } else {
            if (wasOutOfRange) { // 曾经超出就返回
                complete(false);
            } else { // 回弹
                animateBack();
            }
            // Cleared only after animateBack has read the release position; the zero center makes
            // drawCover put the text back at the start point.
            centerX = 0f;
            centerY = 0f;
            scale = 1.0f;
        }
        invalidate();
    }

    /**
     * 计算两点距离 x1, y1, x2, y2
     *
     * @return distance 两点之间的距离（绝对值）
     */
    public double distance(float left, float top, float right, float bottom) {
        float dx = right - left;
        float dy = bottom - top;
        double distance = Math.sqrt(dx * dx + dy * dy);

        // 在点击的时候，手指移动时会产生一个很小的数字，我们假设这个不超过15的dp，作为tap区域
        if (distance > maxSnapDistance) {
            isTap = false;
        }

        return distance;
    }

    ////////////////////////////////////////// 序列帧 //////////////////////////////////////

    /**
     * 加载帧动画图片
     */
    private void loadFrames() {
        // Frames are decoded on first use and released in complete, so each new drop decodes them
        // again; both frame width and height are taken from the first frame's width.
        if (frames == null) {
            int[] ids = DropCoverConfig.getInstance().getFrameIds();
            frameCount = ids.length;
            frames = new Bitmap[frameCount];
            for (int idx = 0; idx < frameCount; ++idx) {
                frames[idx] = BitmapFactory.decodeResource(getResources(), ids[idx]);
            }
            frameWidth = frameHeight = frames[0].getWidth();
        }
    }

    private void drawFrames(Canvas canvas) {
        if (!frameAnimating) {
            return;
        }
        // Each draw shows one frame and schedules the next redraw 50 ms later; after the last
        // frame the state is reset and the drop reported as dissolved.
        if (frameIndex < frameCount) {
            Bitmap bitmap = frames[frameIndex];
            canvas.drawBitmap(bitmap, centerX - frameWidth / 2, centerY - frameHeight / 2, null);
            ++frameIndex;
            postInvalidateDelayed(50);
        } else {
            frameAnimating = false;
            frameIndex = 0;
            centerX = 0f;
            centerY = 0f;
            // 动画播放完成
            complete(true);
        }
    }

    private void recycleFrames() {
        if (frames == null || frames.length == 0) {
            return;
        }
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] == null || frames[i].isRecycled()) {
                continue;
            }
            frames[i].recycle();
            frames[i] = null;
        }
        // Dropping the array makes loadFrames decode the images again next time.
        frames = null;
    }

    /**
     * 返回动画
     */
    public void animateBack() {
        // Starts offset by one tenth of the vector from the release point back to the start and
        // runs one sine cycle in 150 ms, a short wobble; the target is shown again when it ends.
        Animation animation = new TranslateAnimation((startX - centerX) / 10f, 0,  (startY - centerY) / 10f, 0);
        animation.setInterpolator(new CycleInterpolator(1.0f));
        animation.setDuration(150);
        this.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                complete(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    ////////////////////////////////////////// OnCompletedListener //////////////////////////////////////

    /**
     * 添加 DropCover 完成监听器
     */
    public void addListener(OnCompletedListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>(1);
        }
        listeners.add(listener);
    }

    /**
     * 移除 DropCover 完成监听器
     */
    public void removeListener(OnCompletedListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * DropCover状态结束
     */
    private void complete(boolean isDissolved) {
        // A dissolved drop leaves the target hidden and a returned one shows it again; the cover
        // itself is hidden in both cases.
        target.setVisibility(isDissolved ? View.INVISIBLE : View.VISIBLE);
        this.setVisibility(View.INVISIBLE);

        recycleFrames();

        // Every listener gets the same payload from the config, and the config is reset only after
        // all of them have run.
        if (listeners != null) {
            for (OnCompletedListener listener : listeners) {
                listener.onCompleted(DropCoverConfig.getInstance().getPayload(),
                        isDissolved);
            }
        }

        DropCoverConfig.getInstance().reset(true);
    }

    public interface OnCompletedListener {

        void onCompleted(Object payload, boolean isDissolved);
    }
}
