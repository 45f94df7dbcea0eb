package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-size mask with a transparent hole over a target view (or rectangle) and guide views laid
 * out above or below that hole. Build it with {@link Builder}, add it over the window, then set
 * the target and the guide views.
 */
public class MaskGuideView extends FrameLayout {

    /** Guide view placed below the target. */
    public static final int GRAVITY_BELOW = 0;
    /** Guide view placed above the target. */
    public static final int GRAVITY_ABOVE = 1;
    /** Guide view centred on the target. */
    public static final int ALIGN_CENTER = 0;
    /** Guide view's left edge on the target's left edge. */
    public static final int ALIGN_LEFT = 1;
    /** Guide view's right edge on the target's right edge. */
    public static final int ALIGN_RIGHT = 2;
    /** Highlight drawn as a rounded rectangle. */
    public static final int SHAPE_ROUND_RECT = 0;
    /** Highlight drawn as a circle. */
    public static final int SHAPE_CIRCLE = 1;

    public interface OnGuideListener {
        /** @param touchInner whether the tap was inside the highlight */
        void onGuideClick(boolean touchInner);
    }

    public interface OnDismissListener {
        /** @param fromUser true when a tap outside the highlight closed the mask */
        void onDismiss(boolean fromUser);
    }

    public interface TouchInterceptor {
        /** Returns true to swallow the touch with no click or dismiss. */
        boolean intercept(MotionEvent event);
    }

    /** The highlighted target; its bounds are in this view's coordinates. */
    public class Target {
        private final View view;
        private final Rect rect;

        Target(View view, Rect rect) {
            this.view = view;
            this.rect = rect;
        }

        public RectF getBounds() {
            RectF bounds;
            if (view != null) {
                int[] own = new int[2];
                int[] target = new int[2];
                getLocationOnScreen(own);
                view.getLocationOnScreen(target);
                float left = target[0] - own[0];
                float top = target[1] - own[1];
                bounds = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
            } else if (rect != null) {
                int[] own = new int[2];
                getLocationOnScreen(own);
                bounds = new RectF(rect);
                bounds.offset(-own[0], -own[1]);
            } else {
                return null;
            }
            bounds.offset(offsetX, offsetY);
            bounds.inset(-padding, -padding);
            return bounds;
        }
    }

    private static class GuideEntry {
        final View view;
        final int gravity;
        final int align;
        final int offsetX;
        final int offsetY;

        GuideEntry(View view, int gravity, int align, int offsetX, int offsetY) {
            this.view = view;
            this.gravity = gravity;
            this.align = align;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final List<GuideEntry> guides = new ArrayList<>();

    private Target target;
    private int shape = SHAPE_ROUND_RECT;
    private float cornerRadius;
    private int padding;
    private int offsetX;
    private int offsetY;
    private int guideOffset;
    private int maskAlpha = 0x99;
    private boolean showMask = true;
    private boolean overlayTarget;
    private boolean cancelable = true;
    private boolean outsideTouchable;
    private boolean autoScroll;
    private boolean downInner;
    private OnGuideListener guideListener;
    private OnDismissListener dismissListener;
    private TouchInterceptor touchInterceptor;

    public MaskGuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setTarget(View view) {
        target = view == null ? null : new Target(view, null);
        if (view != null && autoScroll) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()));
        }
        requestLayout();
        invalidate();
    }

    /** @param rect the target's rectangle in screen coordinates */
    public void setTargetRect(Rect rect) {
        target = rect == null ? null : new Target(null, new Rect(rect));
        requestLayout();
        invalidate();
    }

    public Target getTarget() {
        return target;
    }

    public void setListener(OnGuideListener listener) {
        guideListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Adds a guide view centred on the target, above or below it. */
    public void addGuideView(View view, int gravity) {
        addGuideView(view, gravity, ALIGN_CENTER);
    }

    public void addGuideView(View view, int gravity, int align) {
        addTipsViewWithOffset(view, gravity, align, 0);
    }

    /** Like addGuideView, with the guide view moved offsetX px sideways. */
    public void addTipsViewWithOffset(View view, int gravity, int align, int offsetX) {
        addGuide(new GuideEntry(view, gravity, align, offsetX, 0));
    }

    /** Replaces the guide views with one view below the target, moved by paddingX and paddingY. */
    public void setGuideView(View view, int paddingX, int paddingY) {
        for (GuideEntry entry : guides) {
            removeView(entry.view);
        }
        guides.clear();
        addGuide(new GuideEntry(view, GRAVITY_BELOW, ALIGN_LEFT, paddingX, paddingY));
    }

    private void addGuide(GuideEntry entry) {
        if (entry.view == null) {
            return;
        }
        if (entry.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) entry.view.getParent()).removeView(entry.view);
        }
        guides.add(entry);
        addView(entry.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Hides the mask and drops its guide views; the dismiss listener hears only of user taps. */
    public void dismiss() {
        hide();
        for (GuideEntry entry : guides) {
            removeView(entry.view);
        }
        guides.clear();
        target = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF bounds = target == null ? null : target.getBounds();
        if (bounds == null) {
            return;
        }
        for (GuideEntry entry : guides) {
            View view = entry.view;
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            float x;
            if (entry.align == ALIGN_LEFT) {
                x = bounds.left;
            } else if (entry.align == ALIGN_RIGHT) {
                x = bounds.right - w;
            } else {
                x = bounds.centerX() - w / 2f;
            }
            float y = entry.gravity == GRAVITY_ABOVE
                    ? bounds.top - h - guideOffset - entry.offsetY
                    : bounds.bottom + guideOffset + entry.offsetY;
            int l = (int) (x + entry.offsetX);
            int t = (int) y;
            view.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showMask) {
            return;
        }
        canvas.drawColor(Color.argb(maskAlpha, 0, 0, 0));
        RectF bounds = target == null || overlayTarget ? null : target.getBounds();
        if (bounds == null) {
            return;
        }
        maskPaint.setXfermode(clearMode);
        if (shape == SHAPE_CIRCLE) {
            float radius = Math.max(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, maskPaint);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        }
        maskPaint.setXfermode(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchInterceptor != null && touchInterceptor.intercept(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF bounds = target == null ? null : target.getBounds();
                downInner = bounds != null && bounds.contains(event.getX(), event.getY());
                // With outsideTouchable, touches outside the highlight reach the views below.
                return downInner || !outsideTouchable;
            }
            case MotionEvent.ACTION_UP:
                if (guideListener != null) {
                    guideListener.onGuideClick(downInner);
                }
                if (!downInner && cancelable) {
                    dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismiss(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public static class Builder {
        private final MaskGuideView view;

        public Builder(Context context) {
            view = new MaskGuideView(context);
        }

        public Builder setShape(int shape) {
            view.shape = shape;
            return this;
        }

        public Builder setCornerRadius(float radius) {
            view.cornerRadius = radius;
            return this;
        }

        /** @param padding px added round the target on every side */
        public Builder setPadding(int padding) {
            view.padding = padding;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            view.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            view.offsetY = offsetY;
            return this;
        }

        /** @param offset px between the highlight and the guide views */
        public Builder setGuideOffset(int offset) {
            view.guideOffset = offset;
            return this;
        }

        /** @param alpha mask alpha, 0 to 255 */
        public Builder setAlpha(int alpha) {
            view.maskAlpha = alpha;
            return this;
        }

        public Builder setShowMask(boolean show) {
            view.showMask = show;
            return this;
        }

        /** With overlayTarget the mask covers the target too, so no hole is cut. */
        public Builder setOverlayTarget(boolean overlay) {
            view.overlayTarget = overlay;
            return this;
        }

        /** A cancelable mask closes on a tap outside the highlight. */
        public Builder setCancelable(boolean cancelable) {
            view.cancelable = cancelable;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            view.outsideTouchable = touchable;
            return this;
        }

        /** With autoScroll, setting a target view scrolls it into sight. */
        public Builder setAutoScroll(boolean autoScroll) {
            view.autoScroll = autoScroll;
            return this;
        }

        public Builder setListener(OnGuideListener listener) {
            view.guideListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            view.dismissListener = listener;
            return this;
        }

        public Builder setTouchInterceptor(TouchInterceptor interceptor) {
            view.touchInterceptor = interceptor;
            return this;
        }

        public MaskGuideView build() {
            return view;
        }
    }
}
