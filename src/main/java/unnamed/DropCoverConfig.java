/*
 * A lazily created singleton that holds the paints and offsets every drop cover draws with. Covers
 * call init, and the paint getters call it when it has not run yet. The two offsets are plain
 * fields filled by init, so they read 0 until init or a paint getter has run.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;

/**
 * Shared drawing settings and state of the unread-count bubble that can be dragged off and
 * dropped ({@link app.lorvoza.com.saas.lib_base.ui.drop.DropCover}): the bubble and text paints,
 * the offset between screen and cover coordinates (the status bar) and the frames of the burst
 * animation.
 */
public class DropCoverConfig {

    /** Radius of the bubble, in pixels (10dp). */
    public static final int baseRadius = PreviewConstants.dpToPx(10f);

    /** Size of the count text, in dp. */
    private static final float TEXT_SIZE_DP = 12f;

    /** Frames of the burst shown when a bubble is dropped, played in order. */
    private static final int[] FRAME_IDS = {
            R.drawable.drop_explosion_1,
            R.drawable.drop_explosion_2,
            R.drawable.drop_explosion_3,
            R.drawable.drop_explosion_4,
            R.drawable.drop_explosion_5};

    /**
     * Volatile for the double-checked creation in getInstance, so a thread that sees a non-null
     * instance sees it fully built.
     */
    private static volatile DropCoverConfig instance;

    private Paint fillPaint;
    private TextPaint textPaint;
    private float textOffset;
    private int topOffset;

    private DropCoverConfig() {
    }

    public static DropCoverConfig getInstance() {
        // The first check skips the lock in the common case; the second, inside the lock, keeps
        // two racing threads from making two instances.
        if (instance == null) {
            synchronized (DropCoverConfig.class) {
                if (instance == null) {
                    instance = new DropCoverConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the paints in the application's density and measures the status bar; run again by
     * every new cover, which also picks up a changed density.
     */
    public void init() {
        Context context = BaseApplication.getAppContext();
        // Falls back to the system resources when there is no application context; the density and
        // the framework status bar dimension are both available there.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Size in pixels for the current density; for example, 12dp at density 3 is 36px.
        textPaint.setTextSize(TEXT_SIZE_DP * resources.getDisplayMetrics().density);
        // Baseline offset that centres the text vertically on the bubble's centre.
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent positive: with ascent -11 and descent 3 the offset is 4,
        // so the baseline sits 4px below the centre and the glyphs straddle it evenly.
        textOffset = -(metrics.ascent + metrics.descent) / 2f;

        // Looks up the framework dimension by name; an id of 0 means it was not found, and no
        // offset is applied.
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        topOffset = statusBarId > 0 ? resources.getDimensionPixelSize(statusBarId) : 0;
    }

    /** Paint of the bubble, the anchor circle and the tail between them. */
    public Paint getFillPaint() {
        // Lazy init, so a caller drawing before any cover ran init still gets a paint; this also
        // fills both offsets.
        if (fillPaint == null) {
            init();
        }
        return fillPaint;
    }

    /** Paint of the count text: white, centred, 12dp. */
    public TextPaint getTextPaint() {
        if (textPaint == null) {
            init();
        }
        return textPaint;
    }

    /** Distance from the bubble's centre down to the text baseline, in pixels. */
    public float getTextOffset() {
        return textOffset;
    }

    /**
     * Height of the status bar: the cover is drawn below it, so screen coordinates are moved up
     * by this much.
     */
    public int getTopOffset() {
        return topOffset;
    }

    /** Drawable ids of the burst animation's frames. */
    public int[] getFrameIds() {
        // Returns a copy so callers cannot change the shared frame table.
        return FRAME_IDS.clone();
    }

    /** What the bubble being dragged stands for, handed to the cover's listeners: none is kept. */
    public Object getPayload() {
        return null;
    }

    /** Ends a drag; the config keeps no state of one. */
    public void reset(boolean clearPayload) {
    }
}
