/*
 * Circle image view that sets its measured height from its measured width divided by a fixed
 * aspect ratio.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.android.netmusic.bills.widget.CircleImageView;

public class KGHeightCircleImageView extends CircleImageView {

    private float ratioWidth = 1.0f;
    private float ratioHeight = 1.0f;
    /**
     * Both ratios are 1.0, so aspectRatio is 1.0 and a 120-pixel width gives a 120-pixel height:
     * the view is always square.
     */
    private final float aspectRatio = ratioWidth / ratioHeight;

    public KGHeightCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KGHeightCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        //根据宽度去设置图片的高度
        int height = (int) (getMeasuredWidth() / aspectRatio);
        setMeasuredDimension(width, height);
    }
}
