/*
 * Draws a filled circle behind this ImageView's image and, while pulsing, two rings that grow
 * outwards. The flags choose one of three looks. When visibleFlag is false, the circle is drawn in
 * the idle colour at 35% alpha. When ready but not broadcasting, it is drawn in the idle colour at
 * full alpha. While broadcasting, the circle uses #ff9537, and when pulseEnabled is also set, two
 * rings driven by repeating animators are drawn around it. The rings are offset by half a cycle,
 * and the animators are cancelled on detach.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class KuqunBoadCastBtn extends ImageView implements SkinSupportable{

    private boolean pulseEnabled;
    private float radius = 0f;
    private Paint paint = new Paint();
    private boolean broadcasting;
    private float innerPulseProgress;
    private float outerPulseProgress;
    private ValueAnimator innerPulseAnimator;
    private ValueAnimator outerPulseAnimator;
    private int idleColor;//普通状态是的颜色
    private boolean visibleFlag;//是否满足播报的条件

    /**
     * Set in onSizeChanged together with radius; both stay at 0 until the first layout.
     */
    private PointF center = new PointF();

    public KuqunBoadCastBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public KuqunBoadCastBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radius uses only the width, so in a 100 by 60 view radius is 50 and the 35-pixel circle
        // is clipped top and bottom.
        center.set(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        radius = (float) getMeasuredWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isBroadcastReady()){
            paint.setColor(idleColor);
            // Integer math: 255*35/100 gives 89, about 35% opacity.
            paint.setAlpha(255*35/100);
            paint.setAntiAlias(true);
            canvas.drawCircle(center.x, center.y, radius*0.7f, paint);
            // The image is drawn after the circle, so it sits on top of it.
            super.onDraw(canvas);
            return;
        }
        // Rings are drawn only when pulseEnabled is true and broadcasting is true. Each grows
        // from 0.7 to 1.0 of the radius as its progress goes from 0 to 1.
        if (pulseEnabled&&broadcasting) {
            // draw inner pulse
            paint.setColor(Color.parseColor("#66ff9537"));
            // The paint's colour alpha is replaced here: at progress 0 alpha is 102, at 0.5 it is
            // 51, and at 1 the ring is invisible at full radius.
            paint.setAlpha((int) ((1 - innerPulseProgress) * 102.0));
            paint.setAntiAlias(true);
            // The ring radius grows from 0.7 of radius at progress 0 to the full radius at
            // progress 1.
            canvas.drawCircle(center.x, center.y, radius*0.7f + radius*0.3f * innerPulseProgress, paint);

            // draw outer pulse
            paint.setColor(Color.parseColor("#66ff9537"));
            paint.setAlpha((int) ((1 - outerPulseProgress) * 102.0));
            paint.setAntiAlias(true);
            canvas.drawCircle(center.x, center.y, radius*0.7f + radius*0.3f * outerPulseProgress, paint);
        }

        // draw circle
        if (broadcasting) {
            paint.setColor(Color.parseColor("#ff9537"));
        } else {
            paint.setColor(idleColor);
        }
        // The paint is shared with the rings, so alpha must go back to 255 or the circle would
        // take the last ring's fade.
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        canvas.drawCircle(center.x, center.y, radius*0.7f, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animators repeat forever and call invalidate on each frame, so they are cancelled
        // here to stop driving a detached view.
        if (innerPulseAnimator.isRunning()) {
            innerPulseAnimator.cancel();
        }
        if (outerPulseAnimator.isRunning()) {
            outerPulseAnimator.cancel();
        }
    }

    private void initAnimators() {
        idleColor= SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
        innerPulseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        innerPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART sends the value back to 0, so each ring jumps back to the inner circle instead
        // of shrinking.
        innerPulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        innerPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerPulseProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        outerPulseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(2000);
        outerPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerPulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        outerPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outerPulseProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // The delay is half the 2000 ms period, so the outer ring runs half a cycle behind the
        // inner one and the two alternate.
        outerPulseAnimator.setStartDelay(1000);

        // During construction pulseEnabled still holds its default false, so this branch does not
        // start the animators here.
        if (pulseEnabled) {
            innerPulseAnimator.start();
            outerPulseAnimator.start();
        }
    }

    @Override
    public void updateSkin() {
        // Re-reads the idle colour after a skin change and redraws, since onDraw reads idleColor
        // on each pass.
        idleColor= SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
        invalidate();
    }
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Because isSelected is overridden to return false, only pressed or focused states dim the
        // button to 0.3.
        float alpha = this.isPressed() || this.isFocused() || this.isSelected() ? 0.3f : 1f;
        setAlpha(alpha);
    }

    public boolean isBroadcastReady() {
        return visibleFlag;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

}
