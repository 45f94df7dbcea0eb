/*
 * Reads ripple settings from XML attributes (color, stroke width, maximum radius, duration, count,
 * scale, style and image). From them it derives the interval between ripples, a paint, and layout
 * params sized to the ripple's diameter and centred in the parent. stopRipple ends animatorSet and
 * clears running only when running is true and the set exists. The Context-only constructor skips
 * attribute reading, so paint and layoutParams stay null.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.res.AppResources.ColorIds;
import com.zaltatro.dorvatia.allinone.res.AppResources.DimenRes;
import com.zaltatro.dorvatia.allinone.res.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.res.AppResources.WebViewStyleable;

import java.util.ArrayList;

public class RippleLayout extends RelativeLayout {

    private static final int defaultRippleResId = DrawableRes.defaultRipple; // 默认水波纹图片

    private int rippleColor; // 水波颜色
    private float strokeWidth; // 水波的宽度
    private float maxRadius; // 最大半径
    private int duration; // 总扩散时间
    private int rippleCount; // 水波纹的个数
    private int rippleInterval; // 两个扩散水波的间隔时间
    private float scale; // 扩散的倍率
    private int imageResId; // ripple图片资源
    private int style; // ripple样式

    private Paint paint;

    private boolean running;
    private ArrayList<ImageView> imageViews;
    private AnimatorSet animatorSet;

    private boolean initialized;
    private RelativeLayout.LayoutParams layoutParams;

    public RippleLayout(Context context) {
        super(context);
        running = false;
        initialized = false;
        imageViews = new ArrayList<>();
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        running = false;
        imageViews = new ArrayList<>();
        initAttributes(context, attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        running = false;
        imageViews = new ArrayList<>();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor attributes are not read, so the preview works without them.
        if (isInEditMode()) {
            return;
        }

        if (attrs == null) {
            // Outside the editor, attributes are required and construction fails without them.
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, WebViewStyleable.RippleLayout);
        rippleColor = typedArray.getColor(WebViewStyleable.RippleLayout_rippleColor, getResources().getColor(ColorIds.defaultRippleColor));
        strokeWidth = typedArray.getDimension(WebViewStyleable.RippleLayout_strokeWidth, getResources().getDimension(DimenRes.defaultRippleSize));
        maxRadius = typedArray.getDimension(WebViewStyleable.RippleLayout_maxRadius, getResources().getDimension(DimenRes.defaultRippleSize));
        duration = typedArray.getInt(WebViewStyleable.RippleLayout_duration, 3000);
        rippleCount = typedArray.getInt(WebViewStyleable.RippleLayout_rippleCount, 6);
        scale = typedArray.getFloat(WebViewStyleable.RippleLayout_scale, 6.0F);
        this.style = typedArray.getInt(WebViewStyleable.RippleLayout_style, 0);
        imageResId = typedArray.getResourceId(WebViewStyleable.RippleLayout_imageResId, defaultRippleResId);
        typedArray.recycle();
        // Spreads the ripples evenly over the duration, so the defaults of 3000 ms and 6 give 500
        // ms; a rippleCount of 0 throws ArithmeticException here.
        rippleInterval = duration / rippleCount;

        paint = new Paint();
        paint.setAntiAlias(true);
        if (this.style == 0) {
            // Filled ripples have no outline, so the stroke width is zeroed before it enters the
            // size below.
            strokeWidth = 0.0F;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }

        paint.setColor(rippleColor);
        // The side length is the diameter plus a stroke on each side: maxRadius 50 with a 4px
        // stroke gives 108px, or 100px in fill style.
        layoutParams = new LayoutParams((int) ((maxRadius + strokeWidth) * 2.0F), (int) ((maxRadius + strokeWidth) * 2.0F));
        // -1 is RelativeLayout.TRUE, which switches the centring rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1); // 在父布局中居中
    }

    public void startRipple() {
    }

    public void stopRipple() {
        if (isRunning() && animatorSet != null) {
            animatorSet.end();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
