/*
 * A SeekBar that can draw a white marker dot at a fractional track position. In range mode it
 * instead draws two short rounded bars at a start and an end fraction. It also adds touch rules on
 * top of the platform's seeking. onLayout computes the track width, vertical center and bar sizes
 * that onDraw uses, so drawing depends on a prior layout. onTouchEvent can lock all touches behind
 * one action, ignores presses in the side padding, keeps the parent from intercepting a drag, and
 * on release reports which range end was passed through SeekTouchListener.
 * setOnSeekBarChangeListener wraps the caller's listener so that every progress change also pushes
 * the range into the progress drawables.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltatro.common.accessibility.widget.AccessibilityOverlayDrawer;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

public class KGSeekBar extends SeekBar {
    /**
     * Set in onLayout from the suggested minimum height, which then serves as the dot's radius.
     */
    private int dotRadius = 0;
    /**
     * Half of the view height. Both the dot and the range bars are centered on this line.
     */
    private int centerY = 0;
    /** 轨道宽度, 不含左右内边距 */
    private int trackWidth = 0;
    /** 拖动点填充色 */
    private int dotColor = 0xFFFFFFFF;
    /** 是否显示拖动点, 默认显示 */
    private boolean showDot = true;
    /** 拖动点位置占轨道宽度的比例 */
    private float dotFraction;
    /**
     * The dot's horizontal extent as last drawn. isInHitRange tests against it, so the value is
     * stale until onDraw has drawn the dot.
     */
    private int dotLeft = 0;
    private int dotRight = 0;
    /** 拖动点的X轴坐标，绝对值 */
    private int dotX = 0;
    /** 拖动点左右可点击的范围 */
    private int hitSlop = 50;
    /** 是否使能 */
    private boolean enabled = true;
    /**
     * Half sizes of each range bar, set in onLayout to 1dp, 3dp and 1dp, so each bar is 2dp wide
     * and 6dp tall with 1dp corners.
     */
    private int barHalfWidth, barHalfHeight, barCornerRadius;
    private int barColor = 0xFFFFFFFF;
    /** 拖动中 */
    private boolean moving = false;

    private RectF barRect;
    private Paint dotPaint;
    private Paint barPaint;
    private AccessibilityOverlayDrawer overlayDrawer;

    /** 区间模式 */
    private boolean rangeEnabled;
    /**
     * The progress values that the cancel handling restores when a touch ends beyond one end of
     * the range.
     */
    private int startProgress;
    private int endProgress;
    /**
     * The range ends, as fractions of trackWidth. onDraw draws the range only when start is at
     * least 0 and end is above 0.
     */
    private float startFraction;
    private float endFraction;
    private int touchOffset;
    private Drawable thumbDrawable;
    /**
     * Scratch value holding the x of the range bar drawn last.
     */
    private int thumbCenter;
    /** 为true时只在拖动点上响应按下 */
    private boolean allowSeekOutside = false;
    /** touch事件是否被锁定 */
    private boolean touchLocked = false;
    /** 锁定时用户点击触发的操作 */
    private Runnable touchLockAction = null;
    private boolean touchHandled;
    /** 点击事件接口 */
    private SeekTouchListener touchListener;
    /** 外部调用设置的seekbar拖动监听，需要保留 */
    private OnSeekBarChangeListener userSeekListener;

    /**
     * onRangeSelected receives 0 for a release before the start, 1 for a release past the end, and
     * the progress as a fraction of max.
     */
    public interface SeekTouchListener {
        /**
         * 滑动按钮被拖动
         *
         * @param isDragging true -- 拖动滑盘；false -- 释放滑盘按钮
         */
        void onDraggingChanged(boolean isDragging);

        void onTouchReleased();

        void onRangeSelected(int type, float fraction);
    }

    public KGSeekBar(Context context) {

        this(context, null);

    }

    public KGSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KGSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        dotRadius = getSuggestedMinimumHeight();
        centerY = (bottom - top) / 2;
        // Based on the measured width minus both paddings, so fractions map only onto the drawable
        // track.
        trackWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        barHalfWidth = SystemUtils.dpToPx(1.0f);
        barHalfHeight = SystemUtils.dpToPx(3.0f);
        barCornerRadius = SystemUtils.dpToPx(1.0f);
    }

    private void initPaints() {
        dotPaint = new Paint();
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setColor(barColor);
        // SRC_IN with the paint's own color repaints every drawn pixel in barColor. The alpha of
        // 204 set below makes the bars about 80% opaque.
        barPaint.setColorFilter(new PorterDuffColorFilter(barColor, PorterDuff.Mode.SRC_IN));
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        barPaint.setAlpha(204);
    }


    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Kept so that onDraw and the hit tests can read the thumb's bounds.
        thumbDrawable = thumb;
    }

    @Override
    public void draw(Canvas canvas) {

        if (overlayDrawer != null) {
            // The overlay is drawn before super.draw, so it sits beneath the seek bar's own
            // drawing.
            overlayDrawer.draw(canvas);
        }
        super.draw(canvas);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Range mode needs both fractions set. With endFraction at 0 the code falls through to the
        // dot branch.
        if (rangeEnabled && startFraction >= 0 && endFraction > 0) {
            if (barRect == null) {
                barRect = new RectF();
            }

            // Each fraction becomes an absolute x as (int)(fraction * trackWidth) plus the left
            // padding. Example: 0.5 on a 300px view with 20px padding on each side gives 130 + 20
            // = 150.
            thumbCenter = (int) (startFraction * trackWidth) + getPaddingLeft();
            drawThumb(canvas, thumbCenter);
            thumbCenter = (int) (endFraction * trackWidth) + getPaddingLeft();
            drawThumb(canvas, thumbCenter);
            // The thumb is drawn again over the bars with the same translate the platform uses for
            // it, so the bars never cover it.
            if (thumbDrawable != null) {
                canvas.save();
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                thumbDrawable.draw(canvas);
                canvas.restore();
            }

        } else {
            // A dotFraction of 0 hides the dot, just as showDot false does.
            if (showDot && dotFraction > 0) {
                dotX = (int) (dotFraction * trackWidth) + getPaddingLeft();
                dotLeft = dotX - dotRadius;
                dotRight = dotX + dotRadius;
                canvas.drawCircle(dotX, centerY, dotRadius, dotPaint);
            }
        }
    }

    private void drawThumb(Canvas canvas, int left) {
        // The bar is centered on the given x and on centerY, using the half sizes from onLayout.
        barRect.set(left - barHalfWidth, centerY - barHalfHeight, left + barHalfWidth, centerY + barHalfHeight);
        canvas.drawRoundRect(barRect, barCornerRadius, barCornerRadius, barPaint);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // The caller's listener is stored and a wrapper is installed, so the range drawables are
        // refreshed after each progress change even when l is null.
        userSeekListener = l;
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (userSeekListener != null) {
                    userSeekListener.onProgressChanged(seekBar, progress, fromUser);
                }
                updateProgressDrawables();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (userSeekListener != null) {
                    userSeekListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (userSeekListener != null) {
                    userSeekListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    private void updateProgressDrawables() {
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();

        if (layerDrawable != null) {
            // Only progress and secondaryProgress layers that are MakeCoverTask instances receive
            // the range fractions. Other layers are left as they are.
            Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            if (progressDrawable instanceof MakeCoverTask) {
                ((MakeCoverTask) progressDrawable).setRange(startFraction, endFraction);
            }
            Drawable secondaryProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            if (secondaryProgressDrawable instanceof MakeCoverTask) {
                ((MakeCoverTask) secondaryProgressDrawable).setRange(startFraction, endFraction);
            }
            // postInvalidate schedules a redraw and can be called from any thread.
            this.postInvalidate();
        }
    }

    private boolean isInHitRange(int x) {
        // Example: with the default hitSlop of 50, a dot drawn from 100 to 120 accepts x from 50
        // to 170.
        return (x >= dotLeft - hitSlop) && (x <= dotRight + hitSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLocked) {//锁定时屏蔽拖动事件
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (touchLockAction != null) {
                    //点击的时候才需要回调
                    touchLockAction.run();
                }
            }
            // While locked, every event returns true, so the seek bar keeps the gesture and the
            // platform never moves the progress.
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // State for each gesture is reset on every press.
            touchHandled = false;
            touchOffset = 0;
            moving = false;
            if (isLeftOfTrack(x, y) || isRightOfTrack(x, y)) {//点击在轨道之外的区域不拖动
                return false;
            }

            if (!isOnThumb(x, y) && isAllowSeekOutside()) {//按下不在滑片上时不处理
                return false;
            }
            getParent().requestDisallowInterceptTouchEvent(true);//防止父控件拦截拖动
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // CANCEL is handled together with MOVE, so a cancelled gesture also counts as moving.
            moving = true;
            if(event.getAction() == MotionEvent.ACTION_CANCEL){//取消时把进度复位到越过的区间端点
                // On cancel, progress snaps back to the range end that x has passed, and the
                // caller is told it was a user change. An x inside the range leaves progress
                // unchanged.
                if (isOnRightThumb(x, y)) {
                    setProgress(endProgress);
                    if(userSeekListener != null){
                        userSeekListener.onProgressChanged(this,endProgress,true);
                    }
                } else if (isOnLeftThumb(x, y)) {
                    setProgress(startProgress);
                    if(userSeekListener != null){
                        userSeekListener.onProgressChanged(this,startProgress,true);
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
            // A release beyond either range end is reported through onRangeSelected and consumed
            // here, before the dot check and the platform handling.
            if(handleTouchRelease(event)){//松手触发回调
                setPressed(false);
                return true;
            }
            // If there was no drag, a release near the dot ends the gesture here with
            // onDraggingChanged(false). After a drag, the event still goes on to the platform
            // handling.
            if (showDot && isInHitRange(x) && touchListener != null) {
                setPressed(false);
                touchListener.onTouchReleased();
                if (!moving) {
                    moving = false;
                    touchListener.onDraggingChanged(false);
                    return true;
                }else{
                    moving = false;
                }
            }
        }
        KgLog.logInfoDual("devtouch","x="+x);

        // The pressed state is set by hand from whether the platform consumed the event.
        boolean consumed  = super.onTouchEvent(event);
        if (consumed) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setPressed(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
            }
            return true;
        }
        return false;
    }

    private boolean handleTouchRelease(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Example: a progress of 30 with a max of 100 gives 0.3.
            float progress = ((float) this.getProgress()) / this.getMax();
            // The right end is tested first. Both branches return false when no listener is set,
            // so the release then continues to the dot check.
            if (isOnRightThumb(x, y)) {//第二个按钮(右边)松手回调
                if (touchListener != null) {
                    touchListener.onRangeSelected(1, progress);
                    return true;
                }
            } else if (isOnLeftThumb(x, y)) {//第一个按钮（左边）松手回调
                if (touchListener != null) {
                    touchListener.onRangeSelected(0, progress);
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isAllowSeekOutside(){
        return allowSeekOutside;
    }

    /*
    判断是否点击在拖动按钮上
     */
    final boolean isOnThumb(int x, int y) {
        if (this.thumbDrawable != null) {
            Rect thumbRect = thumbDrawable.getBounds();
            // The touch point is shifted into the thumb drawable's frame, whose origin is the
            // padding corner.
            x = x - getPaddingLeft();
            y = y - getPaddingTop();
            // The hit box is the thumb's bounds widened on each side by half the thumb's width and
            // height.
            return x >= thumbRect.left-thumbRect.width()/2 && x <= thumbRect.right + thumbRect.width()/2 && y >= thumbRect.top-thumbRect.height()/2 && y <= thumbRect.bottom+thumbRect.height()/2;
        }
        return false;
    }
    /*
    判断是否点击在轨道左侧留白区
     */
    final boolean isLeftOfTrack(int x, int y) {
        int w = 0;
        if(thumbDrawable!=null){
            Rect thumbRect = thumbDrawable.getBounds();
            w = thumbRect.width()/2;
        }
        // Only the part of the padding not covered by half the thumb counts. Example: a left
        // padding of 30 and a 20px-wide thumb make x in [0, 20) fall outside the track.
        return y>=0&&y<=getHeight()&&x>=0&&x < getPaddingLeft() - w;
    }
    /*
   判断是否点击在轨道右侧留白区
    */
    final boolean isRightOfTrack(int x, int y) {
        int w = 0;
        if(thumbDrawable!=null){
            Rect thumbRect = thumbDrawable.getBounds();
            w = thumbRect.width()/2;
        }
        // This mirrors the left check. With a width of 300, a right padding of 30 and a 20px
        // thumb, x in (280, 300] falls outside.
        return y>=0&&y<=getHeight()&&x > getWidth() - (getPaddingRight() - w) && x <= getWidth();
    }
    /*
    判断是否点击在左滑片左侧
     */
    final boolean isOnLeftThumb(int x, int y) {
        // A start fraction of 0 or less turns this test off.
        if (startFraction <= 0) {
            return false;
        }
        // The boundary is the start bar's x, computed the same way as in onDraw.
        int m = (int) (trackWidth * startFraction + getPaddingLeft());
        return x < m;
    }
    /*
    判断是否点击在右滑片右侧
     */
    final boolean isOnRightThumb(int x, int y) {
        // An end fraction of 0 or less turns this test off. Otherwise the boundary is the end
        // bar's x.
        if (endFraction <= 0) {
            return false;
        }
        int m = (int) (trackWidth * endFraction + getPaddingLeft());
        return x > m;
    }

    /**
     * 设置进度条颜色
     *
     * @param color Progress ProgressDrawable Color
     */
    public void setProgressColor(int color) {
        // Expects a LayerDrawable with a progress layer. SRC_IN recolors that layer's pixels and
        // keeps their shape.
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
