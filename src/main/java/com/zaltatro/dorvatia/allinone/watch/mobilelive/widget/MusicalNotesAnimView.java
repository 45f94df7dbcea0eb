package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The notes that rise over the lyric while a golden melody is sung: each play sends a note up
 * from the bottom of the view, fading out, and tells the listener when it arrives. pitchType 0
 * draws a single note, any other a double note.
 */
public class MusicalNotesAnimView extends View {

    public interface OnNoteListener {
        /** A note reached the top; num is the melody count it was played for. */
        void onNote(int num);
    }

    private static final long DURATION = 800L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnNoteListener listener;
    private ValueAnimator animator;
    private float progress = -1f;
    private String note = "\u266A";

    public MusicalNotesAnimView(Context context) {
        super(context);
        init();
    }

    public MusicalNotesAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicalNotesAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#FFD74A"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnNoteListener(OnNoteListener listener) {
        this.listener = listener;
    }

    /** Plays one note for count num; a note still rising is replaced. */
    public void play(final long num, int pitchType, int phase) {
        stop();
        note = pitchType == 0 ? "\u266A" : "\u266B";
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
                if (progress >= 1f) {
                    progress = -1f;
                    if (listener != null) {
                        listener.onNote((int) num);
                    }
                }
            }
        });
        animator.start();
    }

    /** Stops the rising note without telling the listener. */
    public void stop() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0f) {
            return;
        }
        float textHeight = paint.descent() - paint.ascent();
        float y = getHeight() - (getHeight() - textHeight) * progress - paint.descent();
        paint.setAlpha((int) (255 * (1f - progress * 0.8f)));
        canvas.drawText(note, getWidth() / 2f, y, paint);
    }
}
