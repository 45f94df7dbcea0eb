package com.zaltatro.dorvatia.allinone.watch.liveroom.widget.pitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HitPitchEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pitch line of the song being sung: the song's standard notes run from right to left past a
 * cursor as the song plays, and the stretches where the singer hit a note are drawn over them.
 * The owner hands in the standard notes (setStandardPitch), the play position (setPlayPosition)
 * and, as the singing goes on, the position with how well it was hit (updatePitch).
 */
public class PitchView extends View {

    /** Told when the view drops its notes and hits, so the owner can drop its scores too. */
    public interface PitchListener {
        void onPitchReset();
    }

    /** Draws the standard notes and the singer's hits. */
    public static final int MODE_SING = 0;
    /** Draws the standard notes only. */
    public static final int MODE_PREVIEW = 1;

    /** Milliseconds of song shown across the view's width. */
    private static final long VISIBLE_SPAN_MS = 4000L;
    /** Where the cursor stands, as a part of the width. */
    private static final float CURSOR_RATIO = 0.3f;
    /** The length a hit reported by one update covers, in ms. */
    private static final long HIT_STEP_MS = 100L;

    private final List<StandardPitchEntity> notes = new ArrayList<>();
    private final List<HitPitchEntity> hits = new ArrayList<>();
    private final Paint notePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private PitchListener pitchListener;
    private int mode = MODE_SING;
    private long position;
    private int minPitch;
    private int maxPitch;
    private boolean paused;
    private int extraHeight;

    public PitchView(Context context) {
        this(context, null);
    }

    public PitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        notePaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(2f);
    }

    public void setPitchListener(PitchListener listener) {
        this.pitchListener = listener;
    }

    /** MODE_SING or MODE_PREVIEW. */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * The song's standard notes; the hits of the former song are dropped. notify tells the
     * listener that the view started over.
     */
    public void setStandardPitch(List<StandardPitchEntity> pitches, boolean notify) {
        notes.clear();
        hits.clear();
        if (pitches != null) {
            notes.addAll(pitches);
        }
        minPitch = Integer.MAX_VALUE;
        maxPitch = Integer.MIN_VALUE;
        for (StandardPitchEntity note : notes) {
            minPitch = Math.min(minPitch, note.getPitch());
            maxPitch = Math.max(maxPitch, note.getPitch());
        }
        if (notify && pitchListener != null) {
            pitchListener.onPitchReset();
        }
        invalidate();
    }

    public boolean hasPitchData() {
        return !notes.isEmpty();
    }

    /** The song has played to positionMs. */
    public void setPlayPosition(long positionMs) {
        this.position = positionMs;
        invalidate();
    }

    /**
     * The song has played to positionMs; hit above 0 means the singer met the note that plays
     * there. Ignored while paused.
     */
    public void updatePitch(long positionMs, int hit) {
        if (paused) {
            return;
        }
        this.position = positionMs;
        if (hit > 0) {
            StandardPitchEntity note = noteAt(positionMs);
            if (note != null) {
                addHit(positionMs, note.getPitch());
            }
        }
        invalidate();
    }

    /** paused true stops the line where it is; updates are ignored until setResume. */
    public void setPause(boolean paused) {
        this.paused = paused;
    }

    /** resume true lets the line move again after setPause. */
    public void setResume(boolean resume) {
        if (resume) {
            this.paused = false;
        }
    }

    /** Room kept free below the line, in pixels; below 0 keeps none. */
    public void setExtraHeight(int extraHeight) {
        this.extraHeight = Math.max(0, extraHeight);
        invalidate();
    }

    /** Drops the notes, the hits and the position; the listener is told. */
    public void reset() {
        notes.clear();
        hits.clear();
        position = 0L;
        paused = false;
        if (pitchListener != null) {
            pitchListener.onPitchReset();
        }
        invalidate();
    }

    /** The colour the singer's hits are drawn in. */
    protected int getHitColor() {
        return Color.rgb(0xFF, 0x4E, 0x8C);
    }

    private StandardPitchEntity noteAt(long positionMs) {
        for (StandardPitchEntity note : notes) {
            if (positionMs >= note.getStartTime() && positionMs <= note.getStartTime() + note.getDuration()) {
                return note;
            }
        }
        return null;
    }

    private void addHit(long positionMs, int pitch) {
        if (!hits.isEmpty()) {
            HitPitchEntity last = hits.get(hits.size() - 1);
            long lastEnd = last.getStartTime() + last.getDuration();
            if (last.getPitch() == pitch && positionMs >= lastEnd && positionMs - lastEnd <= HIT_STEP_MS) {
                last.setDuration(positionMs - last.getStartTime());
                last.setHitContinueTime(last.getDuration());
                return;
            }
        }
        HitPitchEntity hitEntity = new HitPitchEntity(positionMs, HIT_STEP_MS, pitch);
        hitEntity.setHitContinueTime(HIT_STEP_MS);
        hits.add(hitEntity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight() - extraHeight;
        if (width <= 0 || height <= 0) {
            return;
        }
        float cursorX = width * CURSOR_RATIO;
        float pxPerMs = width / (float) VISIBLE_SPAN_MS;
        float noteHeight = Math.max(4f, height / 20f);
        if (!notes.isEmpty()) {
            for (StandardPitchEntity note : notes) {
                drawNote(canvas, note, cursorX, pxPerMs, height, noteHeight, notePaint);
            }
            if (mode == MODE_SING) {
                hitPaint.setColor(getHitColor());
                for (HitPitchEntity hitEntity : hits) {
                    drawNote(canvas, hitEntity, cursorX, pxPerMs, height, noteHeight, hitPaint);
                }
            }
        }
        canvas.drawLine(cursorX, 0f, cursorX, height, cursorPaint);
    }

    private void drawNote(Canvas canvas, StandardPitchEntity note, float cursorX, float pxPerMs, int height,
                          float noteHeight, Paint paint) {
        float left = cursorX + (note.getStartTime() - position) * pxPerMs;
        float right = left + note.getDuration() * pxPerMs;
        if (right < 0f || left > getWidth()) {
            return;
        }
        int range = Math.max(1, maxPitch - minPitch);
        float top = (height - noteHeight) * (1f - (note.getPitch() - minPitch) / (float) range);
        rect.set(left, top, right, top + noteHeight);
        canvas.drawRoundRect(rect, noteHeight / 2f, noteHeight / 2f, paint);
    }
}
