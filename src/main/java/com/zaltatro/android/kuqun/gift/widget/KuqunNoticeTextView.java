/*
 * A text view that recolors its compound drawables to the skin's common widget color when the skin
 * system calls updateSkin. Nothing tints them at construction, so the first tint depends on that
 * call.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class KuqunNoticeTextView extends TextView implements SkinSupportable{

    private Drawable[] drawables;
    public KuqunNoticeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KuqunNoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a fresh snapshot of the four compound drawables on every call, so drawables set since
     * the last skin change are included.
     */
    private void tintCompoundDrawables(){
        drawables = getCompoundDrawables();
        if (drawables == null)
            return;
        for (Drawable d : drawables) {
            if (d != null){
                // mutate keeps the tint from spreading to other users of the same drawable
                // resource. SRC_IN keeps each icon's shape and replaces its color.
                d.mutate().setColorFilter(SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void updateSkin() {
        tintCompoundDrawables();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
