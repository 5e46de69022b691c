/*
 * A vertical bar split into equal cells, one per letter. A touch maps the finger's y to a cell
 * index, and only when that index changes does it notify the listener, update the preview text
 * view and redraw with the chosen cell highlighted. Lifting or cancelling clears the highlight,
 * background and preview.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index bar beside the contact lists: "↑" (back to the top), A to Z, then "#" for names
 * that start with no letter. Touching or sliding over it reports the letter under the finger,
 * which the lists turn into a row with their adapters' getPositionForSelection, and shows the
 * letter in the attached text view until the finger lifts.
 */
public class LetterView extends View {

    /** Told the letter under the finger whenever it changes. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /** The letters from top to bottom; the adapters answer '↑' with row 0. */
    public static final String[] LETTERS = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Drawing and touch mapping both use this array, so subclasses passing other letters get
     * matching cells.
     */
    private final String[] letters;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, LETTERS);
    }

    /** A bar of the given letters, from top to bottom. */
    protected LetterView(Context context, AttributeSet attrs, int defStyleAttr, String[] letters) {
        super(context, attrs, defStyleAttr);
        this.letters = letters;
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 11 sp, converted to pixels for the current display density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /** The text view (usually a big centred box) that shows the touched letter. */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slice of the height; for example, 560 px over 28 letters gives
        // 20 px cells.
        float cell = height / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            // The chosen cell is drawn in a different colour from the rest.
            paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x66, 0x66, 0x66));
            // Subtracting the average of descent and ascent moves the baseline so the glyph is
            // centred vertically in its cell.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight();
        // Same cell math as onDraw: at height 560, y = 100 gives (int)(100 / 560 × 28) = 5, which
        // is "E". The int cast truncates toward zero, so a y slightly above the bar still gives 0.
        int index = height <= 0 ? -1 : (int) (event.getY() / height * letters.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // A light shade shows the bar is being used while the finger is down.
                setBackgroundColor(Color.argb(0x22, 0, 0, 0));
                // Out-of-range indexes from moving past the ends are ignored, and repeats of the
                // same letter are not reported again.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(letters[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Every event is consumed here, so the bar receives the whole gesture and onTouchEvent is
        // never used.
        return true;
    }
}
