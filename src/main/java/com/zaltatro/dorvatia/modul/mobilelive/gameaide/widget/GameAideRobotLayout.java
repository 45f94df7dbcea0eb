package com.zaltatro.dorvatia.modul.mobilelive.gameaide.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.zaltatro.dorvatia.R;

/**
 * 游戏小助手容器
 */
public class GameAideRobotLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private View robotView;
    private int topBound, bottomBound;
    private DragStateListener dragListener;

    public void setDragStateListener(DragStateListener dragListener) {
        this.dragListener = dragListener;
    }

    public GameAideRobotLayout(@NonNull Context context) {
        this(context, null);
    }

    public GameAideRobotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameAideRobotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GameAideRobotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(this, 0.8f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return robotView == child;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                Log.d("GameAideRobotLayout", "clampViewPositionVertical: " + top + ", " + dy);
                final int topBoundary = getPaddingTop() + topBound;
                final int bottomBoundary = bottomBound - robotView.getHeight() - getPaddingBottom();
                return Math.min(Math.max(top, topBoundary), bottomBoundary);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                Log.d("GameAideRobotLayout", "clampViewPositionHorizontal: " + left + ", " + dx);
                final int leftBoundary = getPaddingLeft();
                final int rightBoundary = getWidth() - robotView.getWidth() - getPaddingRight();
                return Math.min(Math.max(left, leftBoundary), rightBoundary);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                LayoutParams layoutParams = (LayoutParams) releasedChild.getLayoutParams();
                int left = releasedChild.getLeft();
                int top = releasedChild.getTop();
                layoutParams.leftMargin = left - getPaddingLeft();
                layoutParams.topMargin = top - getPaddingTop();

                // 将view吸附至左右边界
                if (left + robotView.getWidth() / 2 <= getWidth() / 2) {
                    // 屏幕左侧
                    if (dragHelper.smoothSlideViewTo(robotView, getPaddingLeft(), top)) {
                        ViewCompat.postInvalidateOnAnimation(GameAideRobotLayout.this);
                    }
                } else {
                    // 屏幕右侧
                    if (dragHelper.smoothSlideViewTo(robotView, getWidth() - robotView.getWidth() - getPaddingRight(), top)) {
                        ViewCompat.postInvalidateOnAnimation(GameAideRobotLayout.this);
                    }
                }
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return dragHelper.getTouchSlop();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return dragHelper.getTouchSlop();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                if (state == ViewDragHelper.STATE_IDLE) {
                    LayoutParams layoutParams = (LayoutParams) robotView.getLayoutParams();
                    layoutParams.leftMargin = robotView.getLeft() - getPaddingLeft();
                    layoutParams.topMargin = robotView.getTop() - getPaddingTop();
                }
                if (dragListener != null) {
                    dragListener.onDragStateChanged(state);
                }
            }
        });
    }

    public void setTopBound(int height) {
        if (topBound == 0) {
            topBound = height;
        }
    }

    public void setBottomBound(int bottomHeight) {
        if (bottomBound == 0) {
            bottomBound = bottomHeight;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        robotView = findViewById(R.id.fa_mobilelive_game_aide_robot_logo);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface DragStateListener {
        void onDragStateChanged(int state);
    }
}
