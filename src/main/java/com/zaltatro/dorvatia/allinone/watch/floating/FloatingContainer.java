package com.zaltatro.dorvatia.allinone.watch.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/*
 * 实现浮窗拖动
 */
public class FloatingContainer extends FrameLayout {

    /**
     * 触发拖动的最小距离
     */
    private int touchSlop;
    private View dragView;
    /**
     * 拖动事件监听
     */
    private DragListener listener;
    /**
     * ACTION_DOWN事件开始的屏幕坐标
     */
    private int downRawX, downRawY;
    /**
     * 手指上次触摸时的坐标
     */
    private int lastRawX, lastRawY;
    /**
     * 拖动容器的宽高
     */
    private int width, height;

    /**
     * 按下点不在 dragView 之内时为 true，此时允许拦截拖动；落在 dragView 之内时为 false
     */
    private boolean dragging;

    public FloatingContainer(Context context) {
        this(context, null);
    }

    public FloatingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration
                .get(context)
                .getScaledPagingTouchSlop();
    }

    /**
     * 记录容器尺寸并通知监听
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw != w || oldh != h) {
            width = w;
            height = h;
            if (listener != null) {
                listener.onResize(w, h);
            }
        }
    }

    /**
     * 拖动时拦截触摸事件，停止在子view上传递。 拖动未开始时，down事件允许透传到子view，以响应点击事件。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE: {
                int xDistance = Math.abs(rawX - downRawX);
                int yDistance = Math.abs(rawY - downRawY);
                if (dragging && (xDistance > touchSlop / 4
                        || yDistance > touchSlop / 4)) {

                    intercept = true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downRawX = lastRawX = (int) ev.getRawX();
                downRawY = lastRawY = (int) ev.getRawY();
                if (isTouchInside(dragView, downRawX, downRawY)) {
                    dragging = false;
                } else {
                    dragging = true;
                }
                intercept = false;
                break;
            }
        }

        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    /**
     * 判断指定 点 坐标是否落在视图的包围盒之内
     */
    private boolean isTouchInside(View child, int x, int y) {
        if (child == null) {
            return false;
        }

        int[] viewLocation = new int[2];
        child.getLocationOnScreen(viewLocation);

        int screenLeft = viewLocation[0];
        int screenTop = viewLocation[1];
        int screenRight = screenLeft + child.getMeasuredWidth();
        int screenBottom = screenTop + child.getMeasuredHeight();

        return y >= screenTop
                && y <= screenBottom
                && x >= screenLeft
                && x <= screenRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE: {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int deltaX = rawX - lastRawX;
                int deltaY = rawY - lastRawY;
                lastRawX = rawX;
                lastRawY = rawY;

                if (listener != null) {
                    listener.onDrag(deltaX, deltaY, width, height);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (listener != null) {
                    listener.onDragEnd(width, height);
                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public interface DragListener {

        void onResize(int w, int h);

        void onDrag(int deltaX, int deltaY, int width, int height);

        void onDragEnd(int width, int height);
    }
}
