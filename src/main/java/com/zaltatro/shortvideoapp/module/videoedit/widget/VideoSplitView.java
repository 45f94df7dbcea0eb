/*
 * Maps time to pixels linearly: xAt turns ms from the piece's start into an x across the full
 * width, and positionAt does the reverse, both clamped to 0..duration. onDraw lays out
 * thumbnailCount equal-width thumbnails from the provider, asking once per position for any that
 * are missing, then draws a line at each cut and at the cursor. Touches move the cursor through
 * setCursorPosition, which clamps, redraws and reports the segment it falls in. Segments are in
 * file time, so startTime must be set for cuts and cursor reports to line up with the strip.
 */
package com.zaltatro.shortvideoapp.module.videoedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The timeline of one piece in the split panel: a strip of thumbnails over the piece's duration,
 * the segments it is cut into (times of the file, the piece starting at startTime) and a cursor the
 * user drags. The cursor position is in ms from the piece's start.
 */
public class VideoSplitView extends View {

    /** A part of the piece, in ms of the file. */
    public static class Segment {
        /**
         * notifyCursor treats start and end as inclusive, so a cursor exactly on a shared cut
         * matches the earlier segment.
         */
        public long start;
        public long end;

        public long getDuration() {
            return end - start;
        }
    }

    public interface ThumbnailProvider {
        /** The thumbnail at this position of the piece, or null while it is not ready. */
        Bitmap getThumbnail(long position);

        /** Asks for the thumbnail at this position of the piece. */
        void requestThumbnail(long position);
    }

    public interface OnCursorChangeListener {
        /** index: the segment the cursor is in; splittable: the cursor is inside it, not on a cut. */
        void onCursorChanged(long position, int index, boolean splittable);
    }

    public interface OnDragStateListener {
        void onDragStateChanged(boolean dragging);
    }

    private final Paint thumbPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint placeholderPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    /**
     * Positions already asked for, so onDraw does not ask the provider again for a thumbnail that
     * is still missing; cleared whenever the positions or the provider change.
     */
    private final Set<Long> requested = new HashSet<>();
    private List<Segment> segments = new ArrayList<>();
    private ThumbnailProvider thumbnailProvider;
    private OnCursorChangeListener cursorChangeListener;
    private OnDragStateListener dragStateListener;
    private long startTime;
    private long duration;
    private long cursorPosition;
    /**
     * setThumbnailCount keeps this at least 1, so the divisions in onDraw and getThumbnailInterval
     * never divide by zero.
     */
    private int thumbnailCount = 6;
    private boolean dragging;

    public VideoSplitView(Context context) {
        this(context, null);
    }

    public VideoSplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are scaled by screen density so the lines keep the same visible thickness.
        float density = getResources().getDisplayMetrics().density;
        placeholderPaint.setColor(Color.DKGRAY);
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setStrokeWidth(2 * density);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(3 * density);
    }

    public void setThumbnailProvider(ThumbnailProvider provider) {
        this.thumbnailProvider = provider;
        // A new provider has not seen the earlier requests, so they are forgotten and onDraw asks
        // it again.
        requested.clear();
        invalidate();
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        this.cursorChangeListener = listener;
    }

    public void setOnDragStateListener(OnDragStateListener listener) {
        this.dragStateListener = listener;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(long duration) {
        // A negative duration is stored as 0, which turns off touch handling and puts the cursor
        // and every cut at x = 0.
        this.duration = Math.max(0, duration);
        requested.clear();
        invalidate();
    }

    public void setThumbnailCount(int count) {
        this.thumbnailCount = Math.max(1, count);
        requested.clear();
        invalidate();
    }

    /** Ms of the piece between two thumbnails. */
    public int getThumbnailInterval() {
        // Example: 10000 ms over 6 thumbnails gives 1666 ms, so thumbnails sit at 0, 1666, ...,
        // 8330; a duration shorter than the count still gives 1 rather than 0.
        return (int) Math.max(1, duration / thumbnailCount);
    }

    public void setSegments(List<Segment> segments) {
        // Copies the list, so later changes to the caller's list do not change the drawn cuts; the
        // Segment objects themselves are shared.
        this.segments = segments != null ? new ArrayList<>(segments) : new ArrayList<Segment>();
        invalidate();
    }

    /** Where segment index starts, in ms from the piece's start. */
    public long getSegmentOffset(int index) {
        // An out-of-range index yields 0, the piece's start, rather than throwing.
        if (index < 0 || index >= segments.size()) {
            return 0;
        }
        // File time to piece time: with startTime 2000 and a segment starting at 5000, the offset
        // is 3000.
        return segments.get(index).start - startTime;
    }

    public void setCursorPosition(long position) {
        // Example with duration 10000: -50 becomes 0 and 12000 becomes 10000; while duration is 0
        // only the lower bound applies.
        cursorPosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        invalidate();
        // The listener is told on every call, even when the position did not change.
        notifyCursor();
    }

    /** Reports the cursor again (after the segments changed). */
    public void refreshCursor() {
        notifyCursor();
        invalidate();
    }

    /** Back to no segments, the cursor at the start. */
    public void reset() {
        // Does not notify either listener: dragging is reset directly, not through setDragging,
        // and the cursor move is not reported.
        segments = new ArrayList<>();
        cursorPosition = 0;
        dragging = false;
        requested.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no duration or no layout yet the touch is not taken, so it goes on to the parent.
        if (duration <= 0 || getWidth() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                setDragging(true);
                setCursorPosition(positionAt(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setCursorPosition(positionAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied first, so the cursor listener hears it before
                // onDragStateChanged(false).
                setCursorPosition(positionAt(event.getX()));
                setDragging(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float thumbWidth = width / (float) thumbnailCount;
        long interval = getThumbnailInterval();
        for (int i = 0; i < thumbnailCount; i++) {
            // The same piece-ms value is the key the provider gets and the entry kept in
            // requested.
            long position = i * interval;
            dstRect.set(i * thumbWidth, 0, (i + 1) * thumbWidth, height);
            Bitmap thumb = thumbnailProvider != null ? thumbnailProvider.getThumbnail(position) : null;
            // A recycled bitmap counts as missing: a placeholder is drawn and a new request may go
            // out.
            if (thumb != null && !thumb.isRecycled()) {
                srcRect.set(0, 0, thumb.getWidth(), thumb.getHeight());
                canvas.drawBitmap(thumb, srcRect, dstRect, thumbPaint);
            } else {
                canvas.drawRect(dstRect, placeholderPaint);
                // add returns false for a position already asked for, so each missing thumbnail is
                // requested once until the set is cleared.
                if (thumbnailProvider != null && requested.add(position)) {
                    thumbnailProvider.requestThumbnail(position);
                }
            }
        }
        // A cut between two segments is drawn where the later one starts.
        for (int i = 1; i < segments.size(); i++) {
            // The cut's file time is turned into piece time before it is mapped to x.
            float x = xAt(segments.get(i).start - startTime);
            canvas.drawLine(x, 0, x, height, dividerPaint);
        }
        float cursorX = xAt(cursorPosition);
        canvas.drawLine(cursorX, 0, cursorX, height, cursorPaint);
    }

    private void setDragging(boolean dragging) {
        // Only real changes are reported, so repeated calls with the same state stay silent.
        if (this.dragging != dragging) {
            this.dragging = dragging;
            if (dragStateListener != null) {
                dragStateListener.onDragStateChanged(dragging);
            }
        }
    }

    private void notifyCursor() {
        if (cursorChangeListener == null) {
            return;
        }
        // Example: startTime 2000 and cursor 3000 give file time 5000; with segments 2000–5000 and
        // 5000–9000 the first matches, index 0, and splittable is false because 5000 is its end.
        long time = startTime + cursorPosition;
        // If no segment contains the time, including when there are none, index stays 0 and
        // splittable false.
        int index = 0;
        boolean splittable = false;
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            if (time >= segment.start && time <= segment.end) {
                index = i;
                splittable = time > segment.start && time < segment.end;
                break;
            }
        }
        cursorChangeListener.onCursorChanged(cursorPosition, index, splittable);
    }

    private long positionAt(float x) {
        // A finger past either edge is clamped to 0 or duration. Example: x 270 on a width of 540
        // with duration 10000 gives 5000.
        float ratio = Math.max(0f, Math.min(1f, x / getWidth()));
        return (long) (ratio * duration);
    }

    private float xAt(long position) {
        // Avoids dividing by zero; every line is then drawn at the left edge.
        if (duration <= 0) {
            return 0;
        }
        return getWidth() * Math.max(0f, Math.min(1f, position / (float) duration));
    }
}
