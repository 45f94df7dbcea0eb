/*
 * Items added through addDanmaku wait in pending, and each frame onDraw first runs advance and
 * then placePending, but only while running and once the view has a size. findLine uses lastOnLine
 * to decide where the head of the queue can go. When an item is placed, it gets a line in
 * itemLines and may later get a bitmap in itemCache; forget clears both once the item leaves
 * showing. onDraw posts the next frame while any item is queued or shown, and reports onEnd once
 * when both run empty. On a touch, ACTION_DOWN hit-tests the items, and the rest of that gesture
 * goes to the GestureDetector for taps and long presses.
 */
package com.zaltatro.dorvatia.allinone.common.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.danmaku.control.DanmakuArea;
import com.zaltatro.dorvatia.allinone.common.danmaku.control.DanmakuStateListener;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.DanmakuEvent;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.DanmakuItem;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.config.DanmakuConfig;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.style.DanmakuStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Draws text items scrolling from right to left on a number of lines. Items wait in a queue until
 * a line has room for them: the last item on the line has fully entered and moved spacing away
 * from the right edge, and the new item will not catch up with it before it leaves. Each frame
 * moves the shown items by the time passed, counts their delay down and drops those that are gone.
 */
public class DanmakuView extends View {

    /**
     * Fade runs over the first 300 ms after placement, with alpha rising linearly from 0 to 255;
     * at 150 ms the alpha is 255 * 150 / 300 = 127.
     */
    private static final long FADE_IN_MS = 300;

    /** Longest step of one frame, so items do not jump after the view was not drawn for a while. */
    private static final long MAX_FRAME_STEP_MS = 100;

    private DanmakuConfig config;
    private DanmakuStyle style;
    /**
     * lastOnLine is always sized to this count; setLineCount rebuilds it whenever the count
     * changes.
     */
    private int lineCount = DanmakuConfig.DEFAULT_LINE_COUNT;

    /**
     * Strictly in order: if the head has no line, placePending stops, so later items wait behind
     * it even if they would fit.
     */
    private final LinkedList<DanmakuItem> pending = new LinkedList<>();
    /**
     * List order is draw order, so later items are painted over earlier ones; findItemAt searches
     * from the end to hit the topmost item.
     */
    private final List<DanmakuItem> showing = new ArrayList<>();
    /**
     * Line index of each shown item, used for its duration, its speed and the lastOnLine cleanup.
     */
    private final Map<DanmakuItem, Integer> itemLines = new HashMap<>();
    /**
     * Bitmap of each shown item; forget and recycleCache recycle the entries.
     */
    private final Map<DanmakuItem, Bitmap> itemCache = new HashMap<>();
    /**
     * Per line, the item a new item must follow (null means the line is free); advance clears the
     * slot when that item leaves.
     */
    private DanmakuItem[] lastOnLine = new DanmakuItem[lineCount];

    private boolean running;
    private boolean showingState;
    private boolean paused;
    /**
     * Starts true so onEnd is not reported before anything was added; adding an item sets it
     * false, and the frame that finds both lists empty sets it back and calls onEnd.
     */
    private boolean ended = true;
    private boolean debugEnabled;
    private boolean cacheEnabled = true;
    private boolean smoothScroll = true;
    private boolean animationEnabled;
    /**
     * Time of the previous onDraw, from which each frame step is measured.
     */
    private long lastFrameTime;

    private DanmakuStateListener stateListener;
    private DanmakuArea.TouchListener touchListener;
    private final GestureDetector gestureDetector;
    /**
     * Set on each ACTION_DOWN; the gesture callbacks report this item, not a fresh hit test at the
     * tap point.
     */
    private DanmakuItem downItem;
    private final Paint debugPaint = new Paint();

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setColor(Color.RED);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap only counts when the gesture began on an item.
                if (touchListener == null || downItem == null) {
                    return false;
                }
                return touchListener.onTouchItem(new DanmakuEvent(downItem, e.getX(), e.getY()));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (touchListener != null && downItem != null) {
                    touchListener.onLongPressItem(new DanmakuEvent(downItem, e.getX(), e.getY()));
                }
            }
        });
    }

    // ---- configuration ----

    public void setConfig(DanmakuConfig config) {
        this.config = config;
        applyConfig();
    }

    public DanmakuConfig getConfig() {
        return config;
    }

    /** Reads line count and style from the config again and re-measures the items. */
    public void applyConfig() {
        if (config != null) {
            if (config.style != null) {
                style = config.style;
            }
            // setLineCount returns early when the count is unchanged, so lastOnLine survives a
            // reapply with the same count.
            setLineCount(config.lineCount);
        }
        // Bitmaps show the old look and size, so they are dropped and the items re-measured;
        // drawItem draws new bitmaps lazily.
        recycleCache();
        for (DanmakuItem item : showing) {
            item.measure(getStyle());
        }
        requestLayout();
        invalidate();
    }

    public void setStyle(DanmakuStyle style) {
        this.style = style;
        if (config != null) {
            // Keeps the config in step, so a later applyConfig does not bring the old style back.
            config.style = style;
        }
        recycleCache();
        for (DanmakuItem item : showing) {
            item.measure(getStyle());
        }
        requestLayout();
        invalidate();
    }

    public DanmakuStyle getStyle() {
        if (style == null) {
            style = new DanmakuStyle();
        }
        return style;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int count) {
        // Counts below 1 become 1, so 0 or -3 gives a single line.
        int newCount = Math.max(1, count);
        if (newCount == lineCount) {
            return;
        }
        lineCount = newCount;
        // Rebuilt from the surviving items: on each line the item with the largest x, the furthest
        // right, becomes the one new items must follow.
        lastOnLine = new DanmakuItem[lineCount];
        // Items on lines that no longer exist are dropped.
        Iterator<DanmakuItem> it = showing.iterator();
        while (it.hasNext()) {
            DanmakuItem item = it.next();
            Integer line = itemLines.get(item);
            if (line == null || line >= lineCount) {
                it.remove();
                forget(item);
            } else if (isLaterOnLine(item, lastOnLine[line])) {
                lastOnLine[line] = item;
            }
        }
        requestLayout();
    }

    private boolean isLaterOnLine(DanmakuItem item, DanmakuItem current) {
        // An empty slot always takes the item.
        return current == null || item.getX() > current.getX();
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
        invalidate();
    }

    /** Draws each item once into a bitmap and reuses it on later frames. */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        if (!enabled) {
            recycleCache();
        }
    }

    /** Without smooth scrolling items move in whole pixels. */
    public void setSmoothScroll(boolean smooth) {
        this.smoothScroll = smooth;
    }

    /** Fades newly shown items in. */
    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setStateListener(DanmakuStateListener listener) {
        this.stateListener = listener;
    }

    public void setTouchListener(DanmakuArea.TouchListener listener) {
        this.touchListener = listener;
    }

    // ---- state ----

    /** True once the view has a size, so items can be placed. */
    public boolean isPrepared() {
        return getWidth() > 0 && getHeight() > 0;
    }

    public void start() {
        showingState = true;
        paused = false;
        startRunning();
    }

    private void startRunning() {
        boolean wasRunning = running;
        running = true;
        // Resetting the clock keeps the first frame from counting the time the view was stopped.
        lastFrameTime = SystemClock.uptimeMillis();
        // onStart fires only when going from stopped to running, not on repeated starts.
        if (!wasRunning && stateListener != null) {
            stateListener.onStart();
        }
        postInvalidateOnAnimation();
    }

    public void stop() {
        // No frame is posted here; onDraw posts the next frame only while running, so the loop
        // dies out.
        running = false;
        showingState = false;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        // While setPaused(true) holds, resume does nothing.
        if (!paused) {
            startRunning();
        }
    }

    /** Paused items stay where they are until setPaused(false). */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            pause();
        } else if (showingState) {
            startRunning();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isShowing() {
        return showingState;
    }

    public void setShowing(boolean showing) {
        this.showingState = showing;
    }

    // ---- items ----

    public void addDanmaku(DanmakuItem item) {
        if (item == null) {
            return;
        }
        pending.addLast(item);
        // Lets onEnd be reported again when this batch has run out.
        ended = false;
        // When stopped, the item waits in the queue until a later start posts frames.
        if (running) {
            postInvalidateOnAnimation();
        }
    }

    public void addItem(DanmakuItem item) {
        addDanmaku(item);
    }

    /** Puts the item in front of the queue, so it is the next one shown. */
    public void addDanmakuImmediately(DanmakuItem item) {
        if (item == null) {
            return;
        }
        pending.addFirst(item);
        ended = false;
        if (running) {
            postInvalidateOnAnimation();
        }
    }

    /** Drops every queued and shown item. */
    public void clearDanmakus() {
        pending.clear();
        for (DanmakuItem item : showing) {
            forget(item);
        }
        showing.clear();
        // All items are gone, so every line is free again.
        lastOnLine = new DanmakuItem[lineCount];
        // Marked as ended without calling onEnd.
        ended = true;
        invalidate();
    }

    public void clear() {
        clearDanmakus();
    }

    /** Drops the items and returns to the state before the first start. */
    public void reset() {
        clearDanmakus();
        running = false;
        paused = false;
    }

    public void release() {
        reset();
        showingState = false;
        recycleCache();
    }

    private void forget(DanmakuItem item) {
        itemLines.remove(item);
        Bitmap bitmap = itemCache.remove(item);
        if (bitmap != null) {
            // The bitmap cannot be drawn after recycle, so the map entry is removed first.
            bitmap.recycle();
        }
    }

    private void recycleCache() {
        for (Bitmap bitmap : itemCache.values()) {
            bitmap.recycle();
        }
        itemCache.clear();
    }

    // ---- layout and drawing ----

    private int lineTop(int line) {
        DanmakuStyle s = getStyle();
        return line * (s.lineHeight + s.lineSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DanmakuStyle s = getStyle();
        // Spacing sits only between lines: 3 lines of 40 with spacing 10 and no padding want 3*40
        // + 2*10 = 140; resolveSize still obeys the parent's spec.
        int wanted = lineCount * s.lineHeight + (lineCount - 1) * s.lineSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (running) {
            postInvalidateOnAnimation();
        }
    }

    private long durationOf(DanmakuItem item, int line) {
        if (config != null && config.durations != null && config.durations.length > 0) {
            return config.durations[line % config.durations.length];
        }
        return item.getDuration() > 0 ? item.getDuration() : 7000;
    }

    private float speedOf(DanmakuItem item, int line) {
        // Pixels per millisecond so the item crosses the view width plus its own width in its
        // duration: width 1000, item 200 and 6000 ms give 0.2 px/ms. It uses the current width, so
        // a resize changes the speed of items already shown.
        return (getWidth() + item.getWidth()) / (float) durationOf(item, line);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (running && isPrepared()) {
            // The step is clamped to 0..100 ms, so a clock going back cannot move items right, and
            // a long gap moves them at most 100 ms worth.
            long elapsed = Math.min(MAX_FRAME_STEP_MS, Math.max(0, now - lastFrameTime));
            advance(elapsed);
            // Advancing first frees lines whose items just left, so queued items can take them in
            // the same frame.
            placePending();
        }
        // Updated even when stopped, so the clock stays current between frames.
        lastFrameTime = now;

        if (debugEnabled) {
            DanmakuStyle s = getStyle();
            for (int i = 0; i < lineCount; i++) {
                int top = getPaddingTop() + lineTop(i);
                canvas.drawRect(0, top, getWidth() - 1, top + s.lineHeight, debugPaint);
            }
        }
        for (DanmakuItem item : showing) {
            drawItem(canvas, item);
        }

        if (running) {
            // Frames keep coming only while there is something to move or place.
            if (!showing.isEmpty() || !pending.isEmpty()) {
                postInvalidateOnAnimation();
            } else if (!ended) {
                ended = true;
                if (stateListener != null) {
                    stateListener.onEnd();
                }
            }
        }
    }

    private void drawItem(Canvas canvas, DanmakuItem item) {
        int saved = -1;
        if (animationEnabled) {
            // Delay counts down from the duration, so duration minus delay is the time since
            // placement.
            long shown = durationOf(item, lineOf(item)) - item.getDelay();
            if (shown >= 0 && shown < FADE_IN_MS) {
                int alpha = (int) (255 * shown / FADE_IN_MS);
                saved = canvas.saveLayerAlpha(item.getLeft(), item.getTop(), item.getRight(), item.getBottom(), alpha);
            }
        }
        // Highlighted items are drawn directly each frame instead of from a bitmap, and items with
        // no measured size are never cached.
        if (cacheEnabled && !item.isHighlight() && item.getWidth() > 0 && item.getHeight() > 0) {
            Bitmap bitmap = itemCache.get(item);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
                float x = item.getX();
                float y = item.getY();
                // The item draws itself at its own position, so it is moved to the origin to land
                // inside the bitmap, then put back.
                item.setPosition(0, 0);
                item.draw(new Canvas(bitmap));
                item.setPosition(x, y);
                itemCache.put(item, bitmap);
            }
            canvas.drawBitmap(bitmap, item.getX(), item.getY(), null);
        } else {
            item.draw(canvas);
        }
        // Only a layer saved above needs restoring; -1 means none was saved.
        if (saved >= 0) {
            canvas.restoreToCount(saved);
        }
    }

    private int lineOf(DanmakuItem item) {
        Integer line = itemLines.get(item);
        return line == null ? 0 : line;
    }

    /** Moves the shown items and drops those whose time is up or that have left the screen. */
    private void advance(long elapsed) {
        Iterator<DanmakuItem> it = showing.iterator();
        while (it.hasNext()) {
            DanmakuItem item = it.next();
            int line = lineOf(item);
            // Highlighted items neither move nor count down their delay, so they stay in place.
            if (!item.isHighlight()) {
                // At 0.2 px/ms a 16 ms step moves the item 3.2 px left.
                float x = item.getX() - speedOf(item, line) * elapsed;
                if (!smoothScroll) {
                    x = Math.round(x);
                }
                item.setPosition(x, item.getY());
                item.setDelay(Math.max(0, item.getDelay() - elapsed));
            }
            // An item leaves when its time is up or its right edge has passed the left side of the
            // view.
            if (item.getDelay() <= 0 || item.getRight() < 0) {
                it.remove();
                // Frees the line only if no newer item took the slot.
                if (lastOnLine[line] == item) {
                    lastOnLine[line] = null;
                }
                forget(item);
            }
        }
    }

    /** Shows queued items, in order, while some line has room for the head of the queue. */
    private void placePending() {
        DanmakuStyle s = getStyle();
        while (!pending.isEmpty()) {
            DanmakuItem item = pending.getFirst();
            // Measured before findLine, since its speed depends on its width.
            item.measure(s);
            int line = findLine(item, s);
            if (line < 0) {
                // The head fits no line, so it and every item behind it wait for a later frame.
                return;
            }
            pending.removeFirst();
            // Centred in the line: height 30 in a 40 line gives an offset of 5; taller items are
            // aligned to the line top instead of being shifted up.
            int top = getPaddingTop() + lineTop(line) + Math.max(0, (s.lineHeight - item.getHeight()) / 2);
            // Starts just past the right edge and slides in.
            item.setPosition(getWidth(), top);
            // The delay starts at the full duration and counts down in advance.
            item.setDelay(durationOf(item, line));
            item.setHighlight(false);
            showing.add(item);
            itemLines.put(item, line);
            lastOnLine[line] = item;
            if (stateListener != null) {
                stateListener.onShow(item);
            }
        }
    }

    private int findLine(DanmakuItem item, DanmakuStyle s) {
        int width = getWidth();
        // The topmost line with room wins.
        for (int line = 0; line < lineCount; line++) {
            DanmakuItem last = lastOnLine[line];
            if (last == null) {
                return line;
            }
            // The previous item must be fully in, spacing away from the right edge.
            if (last.getRight() + s.spacing > width) {
                continue;
            }
            // A faster new item must not reach the previous one before that one leaves.
            float newSpeed = speedOf(item, line);
            float lastSpeed = speedOf(last, line);
            if (newSpeed > lastSpeed) {
                // Distance between the new item's left edge (at the view width) and the previous
                // item's right edge plus spacing.
                float gap = width - last.getRight() - s.spacing;
                float lastLeaves = last.getRight() / lastSpeed;
                // Skips the line if the faster item would close the gap before the previous one
                // leaves. Example: width 1000, right edge 800, spacing 20 give a gap of 180; at
                // 0.2 px/ms the previous item leaves in 4000 ms, moving 800; a new item at 0.3
                // covers 1200, and 980 < 1199.5, so the line is skipped. The 0.5 px absorbs
                // rounding.
                if (gap + lastSpeed * lastLeaves < newSpeed * lastLeaves - 0.5f) {
                    continue;
                }
            }
            return line;
        }
        return -1;
    }

    // ---- touch ----

    private DanmakuItem findItemAt(float x, float y) {
        for (int i = showing.size() - 1; i >= 0; i--) {
            DanmakuItem item = showing.get(i);
            if (item.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    private DanmakuArea findAreaAt(float y) {
        DanmakuStyle s = getStyle();
        for (int line = 0; line < lineCount; line++) {
            int top = getPaddingTop() + lineTop(line);
            // The band includes the spacing below the line, so touches in a gap belong to the line
            // above; the returned area spans only the line height.
            if (y >= top && y < top + s.lineHeight + s.lineSpacing) {
                return new DanmakuArea(line, top, top + s.lineHeight);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null) {
            // Without a listener the view behaves like a plain View.
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Hit-testing happens only on down; the later events of the gesture reuse this item.
            downItem = findItemAt(event.getX(), event.getY());
            if (downItem == null) {
                DanmakuArea area = findAreaAt(event.getY());
                // Touches off the items go on to the views below unless the listener takes them.
                return area != null && touchListener.onTouchArea(area);
            }
        }
        // Later events of a gesture that did not start on an item are not consumed.
        if (downItem == null) {
            return false;
        }
        // The detector sees every event of a gesture that started on an item, which it needs to
        // tell a tap from a long press.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
