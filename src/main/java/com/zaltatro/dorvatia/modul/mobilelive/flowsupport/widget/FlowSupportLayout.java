package com.zaltatro.dorvatia.modul.mobilelive.flowsupport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.zaltatro.dorvatia.R;

public class FlowSupportLayout extends FrameLayout {

    public interface OnStateChangedListener {
        void onStateChanged(int stete);
    }
    private View logoView;
    private ViewDragHelper dragHelper;
    private int minTop,maxBottom;
    private OnStateChangedListener listener;

    public FlowSupportLayout(@NonNull Context context) {
        this(context, null);
    }
    public FlowSupportLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FlowSupportLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper(context);
    }

    public FlowSupportLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper(context);
    }

    private void initDragHelper(Context context){
        dragHelper = ViewDragHelper.create(this, 0.8f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return logoView==child;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                Log.d("GameAideRobotLayout", "clampViewPositionVertical: "+top+", "+dy);
                int newTop = top;
                int minT = minTop + getPaddingTop();
                int maxT = maxBottom - logoView.getHeight() - getPaddingBottom();
                newTop = Math.max(newTop,minT);
                newTop = Math.min(newTop,maxT);
                return newTop;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                Log.d("GameAideRobotLayout", "clampViewPositionHorizontal: "+left+", "+dx);
                int newLeft = left;
                int minT = getPaddingLeft();
                int maxT = getWidth() - logoView.getWidth() - getPaddingRight();
                newLeft = Math.max(newLeft,minT);
                newLeft = Math.min(newLeft,maxT);
                return newLeft;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                LayoutParams flp = (LayoutParams) releasedChild.getLayoutParams();
                int left = releasedChild.getLeft();
                int top = releasedChild.getTop();
                flp.leftMargin = left - getPaddingLeft();
                flp.topMargin = top - getPaddingTop();
                if(left + logoView.getWidth()/2 <= getWidth()/2) {
                    int finalX = getPaddingLeft();
                    if(dragHelper.smoothSlideViewTo(logoView,finalX,top)) {
                        ViewCompat.postInvalidateOnAnimation(FlowSupportLayout.this);
                    }
                } else {
                    int finalX = getWidth() - logoView.getWidth() - getPaddingRight();
                    if(dragHelper.smoothSlideViewTo(logoView,finalX,top)) {
                        ViewCompat.postInvalidateOnAnimation(FlowSupportLayout.this);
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
                if(state == ViewDragHelper.STATE_IDLE) {
                    LayoutParams flp = (LayoutParams) logoView.getLayoutParams();
                    int left = logoView.getLeft();
                    int top = logoView.getTop();
                    flp.leftMargin = left - getPaddingLeft();
                    flp.topMargin = top - getPaddingTop();
                }
                if(listener!=null) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public void setMinTop(int top) {
        if(minTop==0) {
            minTop = top;
        }
    }
    public void setMaxBottom(int bottom) {
        if(maxBottom==0) {
            maxBottom = bottom;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logoView = findViewById(R.id.fa_mobilelive_flow_support_logo);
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
        if(dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

}
