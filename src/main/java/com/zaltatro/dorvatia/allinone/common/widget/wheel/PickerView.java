package com.zaltatro.dorvatia.allinone.common.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Vertical text picker: the selected item is drawn large in the middle, its neighbours smaller and
 * fainter above and below. Dragging moves the items; on release the nearest item slides to the
 * middle and becomes the selection. In loop mode the list wraps around at both ends.
 */
public class PickerView extends View {

    /** Distance between two items, in multiples of the small text size. */
    private static final float MARGIN_ALPHA = 2.8f;
    /** Pixels the settle animation moves per tick. */
    private static final float SPEED = 2;

    private static final int TEXT_COLOR = 0xFF333333;

    private List<String> dataList = new ArrayList<>();
    private int currentSelected;
    private boolean loop = true;

    private Paint paint;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private final float maxTextAlpha = 255;
    private final float minTextAlpha = 120;

    private int viewHeight;
    private int viewWidth;

    private float lastDownY;
    /** Offset of the items from their rest position while dragged or settling. */
    protected float moveDistance = 0;

    protected int touchSlop;

    protected Timer timer;
    protected TimerTask timerTask;

    private PickerCallbacks.OnSelectListener selectListener;
    private WheelPicker.WheelChangeListener wheelListener;

    protected Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(moveDistance) < SPEED) {
                moveDistance = 0;
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                    performSelect();
                }
            } else {
                // Steps the offset towards 0.
                moveDistance = moveDistance - moveDistance / Math.abs(moveDistance) * SPEED;
            }
            invalidate();
        }
    };

    public PickerView(Context context) {
        super(context);
        init(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(TEXT_COLOR);
        initVelocityThresholds(context);
    }

    /**
     * Reads the touch thresholds of the device.
     */
    protected void initVelocityThresholds(Context context) {
        if (context != null) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    public void setOnSelectListener(PickerCallbacks.OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setWheelListener(WheelPicker.WheelChangeListener listener) {
        this.wheelListener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setData(List<String> data) {
        dataList = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        currentSelected = 0;
        moveDistance = 0;
        invalidate();
    }

    /**
     * Selects the item with this text; text not in the list leaves the selection as it is.
     */
    public void setSelected(String text) {
        int index = dataList.indexOf(text);
        if (index >= 0) {
            setSelected(index);
        }
    }

    /**
     * Selects the item at this index; an index outside the list leaves the selection as it is.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        currentSelected = index;
        moveDistance = 0;
        invalidate();
    }

    /**
     * The text of the selected item, or null while the picker has no data.
     */
    public String getSelected() {
        if (dataList.isEmpty()) {
            return null;
        }
        return dataList.get(currentSelected);
    }

    private void performSelect() {
        String selected = getSelected();
        if (selected == null) {
            return;
        }
        if (selectListener != null) {
            selectListener.onSelect(selected);
        }
        if (wheelListener != null) {
            wheelListener.onItemSelected(selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // The middle item takes a quarter of the height, its neighbours half of that.
        maxTextSize = viewHeight / 4.0f;
        minTextSize = maxTextSize / 2f;
    }

    private float itemSpacing() {
        return MARGIN_ALPHA * minTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty() || viewHeight == 0) {
            return;
        }
        drawItem(canvas, currentSelected, moveDistance);
        int size = dataList.size();
        float spacing = itemSpacing();
        for (int i = 1; spacing * i - Math.abs(moveDistance) < viewHeight / 2f + spacing; i++) {
            if (i >= size && !loop) {
                break;
            }
            int above = currentSelected - i;
            int below = currentSelected + i;
            if (loop) {
                above = ((above % size) + size) % size;
                below = below % size;
            }
            if (above >= 0 && above < size && (loop ? i <= size / 2 : true)) {
                drawItem(canvas, above, moveDistance - spacing * i);
            }
            if (below >= 0 && below < size && (loop ? i <= (size - 1) / 2 : true)) {
                drawItem(canvas, below, moveDistance + spacing * i);
            }
        }
    }

    /**
     * Draws one item at offset from the middle; size and opacity fall off with the distance.
     */
    private void drawItem(Canvas canvas, int index, float offset) {
        float scale = parabola(viewHeight / 4.0f, offset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxTextAlpha - minTextAlpha) * scale + minTextAlpha));
        float x = viewWidth / 2.0f;
        float y = viewHeight / 2.0f + offset;
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
        canvas.drawText(dataList.get(index), x, baseline, paint);
    }

    /**
     * 1 at x = 0, falling to 0 at |x| = zero.
     */
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastDownY);
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchMove(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the items by dy pixels; once an item passes half the spacing it becomes the selected
     * one. Without loop mode the items stop at the first and the last entry.
     */
    protected void moveBy(float dy) {
        if (dataList.isEmpty()) {
            return;
        }
        float spacing = itemSpacing();
        moveDistance += dy;
        int size = dataList.size();
        while (moveDistance > spacing / 2) {
            if (!loop && currentSelected == 0) {
                moveDistance = spacing / 2;
                break;
            }
            currentSelected = (currentSelected - 1 + size) % size;
            moveDistance -= spacing;
        }
        while (moveDistance < -spacing / 2) {
            if (!loop && currentSelected == size - 1) {
                moveDistance = -spacing / 2;
                break;
            }
            currentSelected = (currentSelected + 1) % size;
            moveDistance += spacing;
        }
        invalidate();
    }

    /**
     * Ends a touch move: the nearest item slides back to the middle (a tick every 10 ms) and is
     * reported as selected.
     */
    protected void handleTouchMove(MotionEvent event) {
        if (Math.abs(moveDistance) < 0.0001) {
            moveDistance = 0;
            performSelect();
            return;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new ScrollTimerTask(updateHandler);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timerTask, 0, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Posts one settle step to the handler on each run.
     */
    protected static class ScrollTimerTask extends TimerTask {
        private final Handler handler;

        public ScrollTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
