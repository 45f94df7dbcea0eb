package com.zaltatro.dorvatia.allinone.common.widget.dynamicres;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.dynamicres.DynamicResManager;

/**
 * An ImageView whose background (dynamicBackground) and image (dynamicSrc) are named by key and
 * loaded from the downloaded dynamic resources through DynamicResManager.
 */
public class DynamicResImageView extends ImageViewCompat {

    protected boolean hasDrawable;

    public DynamicResImageView(Context context) {
        super(context);
    }

    public DynamicResImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicResImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /** True once a dynamic drawable was found for dynamicBackground or dynamicSrc. */
    public boolean isDynamicResLoaded() {
        return hasDrawable;
    }

    /**
     * Each of dynamicBackground and dynamicSrc is loaded by key; empty keys and edit mode skip the
     * lookup, and a key without a drawable leaves the background or image as it is.
     */
    protected void applyAttributes(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicResImageView);
        Drawable bgDrawable = loadDrawable(typedArray.getString(R.styleable.DynamicResImageView_dynamicBackground));
        if (bgDrawable != null) {
            hasDrawable = true;
            setBackground(bgDrawable);
        }
        Drawable drawable = loadDrawable(typedArray.getString(R.styleable.DynamicResImageView_dynamicSrc));
        if (drawable != null) {
            hasDrawable = true;
            setImageDrawable(drawable);
        }
        typedArray.recycle();
    }

    private Drawable loadDrawable(String key) {
        if (TextUtils.isEmpty(key) || isInEditMode()) {
            return null;
        }
        return DynamicResManager.getInstance(getContext()).getDrawable(key);
    }
}
