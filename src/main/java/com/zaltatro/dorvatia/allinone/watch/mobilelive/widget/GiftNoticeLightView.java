package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * The light over a gift notice's combo count, brighter the higher the combo level: the light
 * image sweeps across the view (move duration above 0 gives its time, 0 the default time, below 0
 * keeps it still), cut to the shape of the mask image when one is set. A light listener is told
 * when a light starts and when it goes.
 */
public class GiftNoticeLightView extends ImageView {

    /** Told when the light starts and when it goes out. */
    public interface LightListener {
        void onLightStart();

        void onLightEnd();
    }

    /** Shows the notice's bottom glow while the light is on. */
    public static class BottomLight implements LightListener {
        private final View bottomView;

        public BottomLight(View bottomView) {
            this.bottomView = bottomView;
        }

        @Override
        public void onLightStart() {
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLightEnd() {
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    private static final long DEFAULT_MOVE_DURATION = 1000L;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LightListener lightListener;
    private Drawable maskDrawable;
    private long moveDuration;
    private float lightOffset;
    private ValueAnimator moveAnimator;

    public GiftNoticeLightView(Context context) {
        super(context);
        init();
    }

    public GiftNoticeLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftNoticeLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setLightListener(LightListener listener) {
        this.lightListener = listener;
    }

    /** Milliseconds of one sweep; 0 the default, below 0 no sweep. */
    public void setMoveDuration(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    /** The image the light is cut to; 0 for none. */
    public void setLightMaskRes(int resId) {
        maskDrawable = resId == 0 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    /** Turns the light on with the given image, or off for 0. */
    public void setLightRes(int resId) {
        stopMove();
        if (resId == 0) {
            setImageDrawable(null);
            if (lightListener != null) {
                lightListener.onLightEnd();
            }
            return;
        }
        setImageResource(resId);
        if (lightListener != null) {
            lightListener.onLightStart();
        }
        if (moveDuration >= 0) {
            startMove(moveDuration == 0 ? DEFAULT_MOVE_DURATION : moveDuration);
        }
    }

    private void startMove(long duration) {
        moveAnimator = ValueAnimator.ofFloat(-1f, 1f);
        moveAnimator.setDuration(duration);
        moveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lightOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        moveAnimator.start();
    }

    private void stopMove() {
        if (moveAnimator != null) {
            moveAnimator.cancel();
            moveAnimator = null;
        }
        lightOffset = 0f;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMove();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        int layer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        canvas.save();
        canvas.translate(lightOffset * getWidth(), 0f);
        super.onDraw(canvas);
        canvas.restore();
        if (maskDrawable != null) {
            maskDrawable.setBounds(0, 0, getWidth(), getHeight());
            canvas.saveLayer(0f, 0f, getWidth(), getHeight(), maskPaint);
            maskDrawable.draw(canvas);
            canvas.restore();
        }
        canvas.restoreToCount(layer);
    }
}
