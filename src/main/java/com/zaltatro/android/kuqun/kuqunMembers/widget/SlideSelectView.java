/*
 * Splits the padded height into 27 equal cells and draws one label centred in each. A touch's y is
 * mapped to a cell, clamped into range, and reported only when it lands on a different cell than
 * before. The touched cell and the marked cell both draw bold and black. Lifting or cancelling the
 * touch clears only the touched highlight.
 */
package com.zaltatro.android.kuqun.kuqunMembers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a member list: A to Z and '#' (index 26) from top to bottom. Touching or
 * dragging over it reports the letter under the finger; the list marks the letter of its first
 * visible item with setCurrentIndex.
 */
public class SlideSelectView extends View {

    public interface LetterSelectListener {
        void onLetterSelected(String letter);
    }

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSelectListener listener;
    /** The marked letter; -1 marks none. */
    private int currentIndex = -1;
    private int touchedIndex = -1;

    public SlideSelectView(Context context) {
        this(context, null);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnLetterSelectListener(LetterSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the letter at index; an index outside 0..26 marks none. */
    public void setCurrentIndex(int index) {
        // For example, 27 or -5 both give -1; the view is redrawn in every case.
        currentIndex = index >= 0 && index < LETTERS.length ? index : -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height can be zero or negative; drawing then would give zero-size
        // cells.
        if (height <= 0) {
            return;
        }
        float cell = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this lowers the baseline from the cell's middle by half the glyph
        // height, which centres each label vertically.
        float baselineOffset = cell / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean marked = i == currentIndex || i == touchedIndex;
            paint.setColor(marked ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(marked);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cell * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            // Returning false before layout means the view does not take the gesture at all.
            return false;
        }
        // For example, with height 540 and no top padding, y 275 gives 275 / 540 * 27 = 13.75,
        // which truncates to 13 ("N").
        int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // A finger dragged above or below the strip still picks "A" or "#" rather than going out
        // of range.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves within the same cell send nothing more, so the listener hears each letter
                // only once per pass.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onLetterSelected(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // currentIndex is left as it was, so the list's own mark stays.
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
