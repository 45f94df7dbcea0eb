/*
 * Swaps the checkbox button between three skin-tinted drawables as the checked state changes.
 * onFinishInflate loads and tints them from the current skin, and updateSkin() re-tints the same
 * instances. setChecked then shows the unchecked image, the checked image, or an alternate checked
 * image that shares the checked bitmap but carries its own tint.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class KuqunCheckbox extends CheckBox implements SkinSupportable{

    private Drawable checkedDrawable;
    private Drawable checkedAltDrawable;
    private Drawable uncheckedDrawable;
    private boolean useAltChecked = false;

    /**
     * The drawables are only loaded in onFinishInflate, which runs after inflation from XML.
     */
    public KuqunCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseAltChecked(boolean flag) {
        useAltChecked = flag;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkedDrawable = getResources().getDrawable(KuqunResources.drawable.checkboxChecked);
        uncheckedDrawable = getResources().getDrawable(KuqunResources.drawable.checkboxUnchecked);
        if (checkedDrawable != null) {
            // The cast requires the checked resource to be a bitmap drawable; wrapping its bitmap
            // in a new drawable gives a second instance whose color filter is set independently.
            if (((BitmapDrawable) checkedDrawable).getBitmap() != null) {
                checkedAltDrawable = new BitmapDrawable(getResources(),
                        ((BitmapDrawable) checkedDrawable).getBitmap());
            }
        }
        applySkinColors();
        setButtonDrawable(uncheckedDrawable);
    }

    public void applySkinColors() {
        // The checked image uses the headline text color; the alternate checked and unchecked
        // images use the basic widget color.
        int selectCol = SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT);
        int nomalCol = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);

        ColorFilter filter = SkinManager2.getInstance().createColorFilter(selectCol);
        ColorFilter filter2 = SkinManager2.getInstance().createColorFilter(nomalCol);
        if (checkedAltDrawable != null) {
            checkedAltDrawable.setColorFilter(filter2);
        }
        if (checkedDrawable != null) {
            checkedDrawable.setColorFilter(filter);
        }
        if (uncheckedDrawable != null) {
            uncheckedDrawable.setColorFilter(filter2);
        }
    }

    @Override
    public void updateSkin() {
        applySkinColors();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Before onFinishInflate these drawables are null, so a call at that point sets no button
        // image.
        if (checked) {
            if (useAltChecked) {
                setButtonDrawable(checkedAltDrawable);
            } else {
                setButtonDrawable(checkedDrawable);
            }
        } else {
            setButtonDrawable(uncheckedDrawable);
        }
    }
}
