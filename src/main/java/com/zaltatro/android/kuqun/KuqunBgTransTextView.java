/*
 * A TextView that, on every constructor path, replaces its background with a rectangular
 * GradientDrawable with 15 dp rounded corners.
 */
package com.zaltatro.android.kuqun;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.utils.SystemUtils;

public class KuqunBgTransTextView extends TextView {

    private GradientDrawable background;
  
    /**
     * Starts at 2 and is replaced by 0.5 dp in pixels once the background is built.
     */
    private int strokeWidth = 2;
    
    /**
     * Only this constructor calls initBackground; the other two chain into it.
     */
    public KuqunBgTransTextView(Context context,AttributeSet attSet,int def){
        super(context,attSet,def);
  
        initBackground(context);
    }
    
    public KuqunBgTransTextView(Context context) {
        this(context, null);
    }


    public KuqunBgTransTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private void initBackground(Context context){
        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(SystemUtils.dpToPx(context, 15f));
        setBackgroundDrawable(background);
        strokeWidth = SystemUtils.dpToPx(getContext(), 0.5f);

    }

    /**
     * Only defers to the superclass.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }
    
}
