/*
 * Horizontal score bar for an anchor-side PK card, built from child views instead of a drawable: a
 * left label, a right label and an indicator image placed between them. XML attributes supply the
 * colors, bar height and indicator image once at construction. Each call to setValues or setLabels
 * sets the label texts and posts a layout pass. That pass measures the texts, places the indicator
 * in proportion to the two values, and resizes both labels around it. onSizeChanged must run first
 * so that totalWidth and the indicator width are known. An optional ProgressCallback can swap in
 * custom labels and receives the final positions.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 主播端水平PK卡进度条，提供左右gradient颜色渲染，中间指示图标，以及左右text渲染
 * 该class没有通过指定drawable的方式实现，而是用的view的方式搭出来的
 */
public class KuqunAnchorPKProgressView extends FrameLayout {
    /**
     * These three are already in pixels; onMeasure uses them to set the minimum height and the
     * minimum width.
     */
    private static final float PADDING_DP = SystemUtils.dpToPx(10);
    private static final float MIN_HEIGHT_DP = SystemUtils.dpToPx(17);
    private static final float EXTRA_DP = SystemUtils.dpToPx(20);
    private TextView leftText;
    private TextView rightText;
    private ImageView indicator;
    private int leftValue, rightValue;
    private int leftStartColor, leftEndColor;
    private int rightStartColor, rightEndColor;
    private int leftTextColor, rightTextColor;
    /**
     * These are the same LayoutParams objects attached to the child views, so changing their
     * fields later resizes the children on the next layout pass.
     */
    private LayoutParams leftParams;
    private LayoutParams rightParams;
    private LayoutParams indicatorParams;
    private int indicatorRes;
    private float indicatorRatio;
    /**
     * Half of the indicator width, taken from the view height in onSizeChanged; the placement code
     * uses it to center and clamp the indicator.
     */
    private int halfIndicatorWidth;
    private int labelPadding;
    private String leftLabel, rightLabel;
    private ProgressCallback callback;
    private int totalWidth;
    private int barHeight;
    /**
     * Center x of the indicator from the last placement pass, in pixels from the left edge.
     */
    private float indicatorX;

    public KuqunAnchorPKProgressView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunAnchorPKProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);

        initViews(context);
    }

    /**
     * Reads colors, bar height and indicator image from XML. When there are no attributes, the
     * early returns leave every one of these fields at its zero default.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray arr = getResources().obtainAttributes(attrs, KuqunResources.StyleableRes.pkProgressView);
        if (arr == null) {
            return;
        }
        leftStartColor = arr.getColor(KuqunResources.StyleableRes.pkProgressLeftStartColor, 0xFF40E6E4);
        leftEndColor = arr.getColor(KuqunResources.StyleableRes.pkProgressLeftEndColor, 0xFF1EC9C5);
        rightStartColor = arr.getColor(KuqunResources.StyleableRes.pkProgressRightStartColor, 0xFFFB4FAA);
        rightEndColor = arr.getColor(KuqunResources.StyleableRes.pkProgressRightEndColor, 0xFFF52771);
        leftTextColor = arr.getColor(KuqunResources.StyleableRes.pkProgressLeftTextColor, 0xFFFFFFFF);
        rightTextColor = arr.getColor(KuqunResources.StyleableRes.pkProgressRightTextColor, 0xFFFFFFFF);
        barHeight = arr.getDimensionPixelSize(KuqunResources.StyleableRes.pkProgressBarHeight, SystemUtils.dpToPx(18));
        indicatorRes = arr.getResourceId(KuqunResources.StyleableRes.pkProgressIndicator, KuqunResources.DrawableRes.pkIndicatorDefault);
        arr.recycle();
        
        // The indicator image is decoded only to read its aspect ratio; onSizeChanged multiplies
        // that ratio by the view height to get the indicator width.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), indicatorRes);
        indicatorRatio = ((float) bmp.getWidth()) / ((float) bmp.getHeight());
        // Half the bar height is used as both the horizontal label padding and the corner radius,
        // so each label's outer end is a full semicircle; a bar height of 18px gives 9px.
        labelPadding = barHeight >> 1;
    }

    private void initViews(Context context) {
        leftText = new TextView(context);
        leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        leftParams.gravity = Gravity.CENTER_VERTICAL;
        addView(leftText);
        leftText.setLayoutParams(leftParams);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        leftText.setTextColor(leftTextColor);
        leftText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        leftText.setPadding(labelPadding, 0, labelPadding, 0);

        rightText = new TextView(context);
        rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(rightText);
        rightText.setLayoutParams(rightParams);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        rightText.setTextColor(rightTextColor);
        rightText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        rightText.setPadding(labelPadding, 0, labelPadding, 0);

        indicator = new ImageView(context);
        indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.CENTER_VERTICAL;
        addView(indicator);
        indicator.setLayoutParams(indicatorParams);
        indicator.setBackgroundResource(indicatorRes);

        // The radii array pairs corners in the order top-left, top-right, bottom-right,
        // bottom-left. The left label rounds only its outer (left) corners and the right label
        // only its right ones, so the two meet flat at the indicator.
        LevelStyleHelper.setBackgroundGradientRadii(leftText, 3,
                new int[]{leftStartColor, leftEndColor}, new float[]{labelPadding, labelPadding, 0, 0, 0, 0, labelPadding, labelPadding});
        LevelStyleHelper.setBackgroundGradientRadii(rightText, 4,
                new int[]{rightStartColor, rightEndColor}, new float[]{0, 0, labelPadding, labelPadding, labelPadding, labelPadding, 0, 0});
    }

    /**
     * Negative values are ignored, and the previous values stay shown.
     */
    public synchronized void setValues(int leftValue, int rightValue) {
        if (leftValue < 0 || rightValue < 0) {
            return;
        }
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        updateViews();
    }

    public synchronized void setLabels(String leftLabel, String rightLabel) {
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        updateViews();
    }

    public void setProgressCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Height is the exact spec, but never below MIN_HEIGHT_DP; any other mode gets
        // MIN_HEIGHT_DP. Width must fit two paddings, two heights and the extra space. For
        // example, 20px padding, a 34px height and 40px extra give a minimum of 2*(20+34)+40 =
        // 148px.
        int initSize = (int) (heightMode == MeasureSpec.EXACTLY ? Math.max(heightSize, MIN_HEIGHT_DP) : MIN_HEIGHT_DP);
        int targetWidth = (int) (widthMode == MeasureSpec.EXACTLY ? Math.max(2 * (PADDING_DP + initSize) + EXTRA_DP, widthSize) : 2 * (PADDING_DP + initSize) + EXTRA_DP);
        setMeasuredDimension(targetWidth, initSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        totalWidth = w;

        // Indicator width follows the image aspect ratio at the new height. A ratio of 1.5 and a
        // height of 34 give 51px, with half = 25 after the shift.
        int actualIndicatorWidth = (int) (indicatorRatio * h);
        halfIndicatorWidth = actualIndicatorWidth >> 1;

        if (indicatorParams != null) {
            indicatorParams.width = actualIndicatorWidth;
            indicatorParams.height = h;
        }

        // Re-runs placement with the stored values, because the width and the indicator size just
        // changed.
        setValues(leftValue, rightValue);
    }

    private void updateViews() {
        // Custom labels are shown only when a callback exists, reports enabled, and both labels
        // are non-empty; otherwise the raw numbers are shown.
        boolean adoptSpecifiedLabel = callback != null && callback.isEnabled() && !TextUtils.isEmpty(leftLabel) && !TextUtils.isEmpty(rightLabel);
        String left = adoptSpecifiedLabel ? leftLabel : String.valueOf(leftValue);
        String right = adoptSpecifiedLabel ? rightLabel : String.valueOf(rightValue);

        leftText.setText(left);
        rightText.setText(right);

        final String leftCopy = left;
        final String rightCopy = right;
        // Posting defers placement until pending layout has run. The widths come from measuring
        // the text with each label's paint rather than from the label views, because those views
        // are resized right here.
        rightText.post(new Runnable() {
            @Override
            public void run() {
                float leftTextWidth = 2 * labelPadding + leftText.getPaint().measureText(leftCopy);
                float rightTextWidth = 2 * labelPadding + rightText.getPaint().measureText(rightCopy);
                // The indicator center may move only between the end of the left text and the
                // start of the right text.
                float adoptLeftWidth = leftTextWidth;
                float adoptRightWidth = totalWidth - rightTextWidth;
                float proportion;
                int indicatorWidth = halfIndicatorWidth << 1;
                float indicatorLeft;
                // Equal values, including both zero, center the indicator on the whole width; this
                // branch also keeps the division below from dividing zero by zero.
                if (leftValue == rightValue) {
                    indicatorX = totalWidth >> 1;
                    indicatorLeft = indicatorX - halfIndicatorWidth;
                } else if ((proportion = ((float) leftValue) / (leftValue + rightValue)) > 0 && (1 - proportion) > 0) {
                    // Linear interpolation inside the free range. Example: width 300, both texts
                    // 30px wide (range 30..270), values 30 and 10 give proportion 0.75, so
                    // indicatorX = 30 + 240*0.75 = 210. With a half-width of 10, the left edge is
                    // 200.
                    indicatorX = adoptLeftWidth + (adoptRightWidth - adoptLeftWidth) * proportion;
                    // Near either end the indicator is clamped so that its whole width stays
                    // inside the free range and never covers a label's text.
                    if ((indicatorX - adoptLeftWidth) < halfIndicatorWidth) {
                        indicatorLeft = adoptLeftWidth;
                    } else if ((adoptRightWidth - indicatorX) < halfIndicatorWidth) {
                        indicatorLeft = adoptRightWidth - indicatorWidth;
                    } else {
                        indicatorLeft = indicatorX - halfIndicatorWidth;
                    }
                } else if (proportion == 0) {
                    indicatorX = adoptLeftWidth;
                    indicatorLeft = indicatorX;
                } else {
                    indicatorX = adoptRightWidth;
                    indicatorLeft = indicatorX - indicatorWidth;
                }

                indicatorParams.leftMargin = (int) indicatorLeft;
                // The left label grows up to the indicator and the right label fills what remains.
                // In the example above, the left label gets 200px and the right label gets
                // 300-200-20 = 80px.
                leftParams.width = indicatorParams.leftMargin;
                rightParams.width = totalWidth - leftParams.width - indicatorWidth;
                // setLayoutParams requests layout, which also applies the width changes made to
                // the shared leftParams and rightParams.
                indicator.setLayoutParams(indicatorParams);

                if (callback != null) {
                    // Reports the indicator center after clamping, together with the left and
                    // right bounds of the free range.
                    callback.onProgressChanged((int) (indicatorLeft + halfIndicatorWidth), (int) adoptLeftWidth,
                            (int) adoptRightWidth);
                }
            }
        });
    }

    /**
     * Lets the owner choose label mode through isEnabled and be told where the indicator landed
     * after each placement.
     */
    public interface ProgressCallback {
        boolean isEnabled();

        void onProgressChanged(int indicatorX, int progressLeftX, int progressRightX);
    }
}
