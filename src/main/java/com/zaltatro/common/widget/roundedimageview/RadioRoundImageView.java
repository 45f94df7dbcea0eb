/*
 * An image view whose height follows the drawable's width-to-height ratio applied to maxWidth, a
 * width taken from SystemUtils at construction. loadImageDrawable sets that width and a first
 * ratio, and onMeasure refreshes the ratio from the current drawable before measuring.
 */
package com.zaltatro.common.widget.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.SystemUtils;

public class RadioRoundImageView extends RoundedImageView
{
    /**
     * -1 marks that no ratio is known; the value is kept when the drawable is later removed.
     */
    private double aspectRatio;
    private int maxWidth;

    public RadioRoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        aspectRatio = -1;
        loadImageDrawable();
    }

    public RadioRoundImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        aspectRatio = -1;
        loadImageDrawable();
    }
    
    private void loadImageDrawable()
    {
        maxWidth = SystemUtils.getScreenWidthFromResources(getContext()) - SystemUtils.dpToPx(getContext(), 50F);
        if(getDrawable() != null)
            aspectRatio = (double)getDrawable().getIntrinsicWidth() / (double)getDrawable().getIntrinsicHeight();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(getDrawable() != null)
            aspectRatio = (double)getDrawable().getIntrinsicWidth() / (double)getDrawable().getIntrinsicHeight();
        // The height is fixed at maxWidth / aspectRatio and the width spec is passed through
        // unchanged. Example: maxWidth 930 and a 400 by 200 drawable give ratio 2.0 and height
        // 465. A ratio that is not positive, including NaN, falls back to the given specs.
        if(aspectRatio > 0.0D)
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)((double)maxWidth / aspectRatio), 0x40000000));
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
