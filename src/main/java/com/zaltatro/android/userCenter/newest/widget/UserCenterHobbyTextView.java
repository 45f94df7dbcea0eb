/*
 * Text view drawn as an outlined tag: opaque grey text on a transparent rounded rectangle with a
 * thin, half-transparent grey stroke. It is styled from the constructors and again each time the
 * skin is applied.
 */
package com.zaltatro.android.userCenter.newest.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.DisplayUtils;

public class UserCenterHobbyTextView extends TextView implements SkinSupportable {
    private GradientDrawable myGrad;
    public UserCenterHobbyTextView(Context context) {
        super(context);
        initView();
    }

    public UserCenterHobbyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterHobbyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        applySkin();
    }

    @Override
    public void applySkin() {
        setTextColor(0xff888888);
        // Despite its name, this value is the stroke width, 0.5dp in pixels, not a corner radius.
        int radius = DisplayUtils.dpToPx(getContext(),0.5f);
        // The drawable is built once per view and reused, so later applySkin calls only reset the
        // stroke and rebind the same background.
        if (myGrad == null) {
            // The corners use a fixed 13dp radius.
            int raduFull = DisplayUtils.dpToPx(getContext(), 13);
            myGrad = new GradientDrawable();
            myGrad.setShape(GradientDrawable.RECTANGLE);
            myGrad.setCornerRadius(raduFull);
            myGrad.setColor(Color.TRANSPARENT);
        }
        // 0x7f888888 is the text's grey at about half alpha.
        myGrad.setStroke(radius,0x7f888888);
        setBackgroundDrawable(myGrad);
    }
}
