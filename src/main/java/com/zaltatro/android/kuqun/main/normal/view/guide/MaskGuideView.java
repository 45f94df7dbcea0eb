/*
 * Draws a translucent mask over the container's children with one cut-out, either a rounded
 * rectangle or a circle. It also decides which touches reach the children. dispatchDraw paints the
 * children first, then fills an offscreen layer with maskColor and erases the highlight shape from
 * it, so the children show through the hole. dispatchTouchEvent makes its choice on ACTION_DOWN,
 * stores it in childTouching and reuses it for every later event of that gesture. With no
 * highlight set, drawing and touch handling behave like a plain FrameLayout.
 */
package com.zaltatro.android.kuqun.main.normal.view.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MaskGuideView extends FrameLayout {

    private HighlightArea highlight;
    private int maskColor;

    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private boolean passThrough;  // 为true时蒙层拦截全部事件
    private boolean outsideTouchable;  // 为true时点击高亮区域外不回调监听
    private OnMaskTouchListener touchListener;
    private boolean childTouching;  // 当前手势的按下事件已交给子View

    public MaskGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);  // 容器类需要设置自我绘制
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (highlight != null) {
            // The separate layer is needed because CLEAR zeroes destination pixels. Without the
            // layer it would erase the children's pixels as well; with it, only the mask's pixels
            // are cleared.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(maskColor);

            // Under CLEAR the paint's color has no effect, because the destination is zeroed
            // wherever the shape covers.
            maskPaint.setXfermode(clearMode);
            // A shape value other than 0 or 1 cuts no hole, so the whole view stays masked.
            switch (highlight.shape) {
                case 0:
                    canvas.drawRoundRect(highlight.rect, highlight.cornerRadius, highlight.cornerRadius, maskPaint);  // 绘制高亮区域
                    break;
                case 1:
                    canvas.drawCircle(highlight.centerX, highlight.centerY, highlight.radius, maskPaint);  // 绘制高亮区域
                    break;

            }

            // Composites the masked layer over the children and balances the saveLayer above.
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (highlight == null) {
            return super.dispatchTouchEvent(ev);  // 没有高亮区域 直接让子View处理
        }

        // A gesture reaches children only when its ACTION_DOWN did. Other gestures are consumed by
        // the mask. The hit test uses rect even when the circle is drawn.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean inHighlight = highlight != null && highlight.rect.contains(ev.getX(), ev.getY());
            // Later events test this flag rather than the touch position, so a finger that moves
            // out of the rectangle keeps reaching the children until the gesture ends.
            childTouching = inHighlight && !passThrough;
            // For example, a down outside the highlight with outsideTouchable set leaves the
            // listener silent and returns true. A down inside with passThrough set calls the
            // listener with false, and the mask still consumes the event.
            boolean notifyListener = inHighlight || !outsideTouchable;
            if (notifyListener && touchListener != null) {
                touchListener.onMaskTouch(!inHighlight);
            }
            if (!inHighlight || passThrough) {
                return true;  // 蒙层消耗事件
            } else {
                return super.dispatchTouchEvent(ev);  // 让子View处理
            }
        }

        if (childTouching) {
            return super.dispatchTouchEvent(ev);  // 让子View处理后续事件
        }
        // 未交给子View的手势由蒙层消耗
        return true;
    }

    /**
     * rect serves hit testing for both shapes, while centerX, centerY and radius are read only
     * when drawing the circle.
     */
    private class HighlightArea {
        @LightAreaShape
        private int shape;
        private float cornerRadius;  // shape==0时绘制圆角矩形用

        private RectF rect;

        private int centerX;   // shape==1时绘制圆形用
        private int centerY;   // shape==1时绘制圆形用
        private float radius;  // shape==1时绘制圆形用
    }

    public interface OnMaskTouchListener {
        void onMaskTouch(boolean outsideHighlight);  // 点击是否在高亮区域外
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutGravity {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutAlign {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface LightAreaShape {}
}
