/*
 * An image view whose background and image can be set in layout XML by dynamic resource keys, each
 * looked up through DynamicResManager while the view is built.
 */
package com.zaltatro.yusheng.allinone.common.widget.dynamicres;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.yusheng.allinone.common.dynamicres.YSImageViewCompat;
import com.zaltatro.yusheng.allinone.common.dynamicres.DynamicResManager;

/**
 * 支持动态资源的 ImageView
 */
public class YSDynamicResImageView extends YSImageViewCompat {

    /**
     * True once either key resolved to a drawable; stays false when both keys are absent, empty or
     * unresolved.
     */
    protected boolean hasDrawable;

    public YSDynamicResImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSDynamicResImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs during construction, so an override in a subclass runs before that subclass's own
        // field initializers.
        applyAttributes(attrs);
    }

    protected void applyAttributes(AttributeSet attributeSet) {
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, KuqunResources.styleable.DynamicResImageView);
        String bg = typedArray.getString(KuqunResources.styleable.DynamicResImageView_dynamicBackground);
        Drawable bgDrawable = null;
        // Lookup is skipped in the layout editor's preview and for an empty key, leaving whatever
        // background the superclass constructor applied.
        if (!TextUtils.isEmpty(bg) && !isInEditMode()) {
            bgDrawable = DynamicResManager.getInstance(context).loadDrawable(bg);
        }
        if (bgDrawable != null) {
            hasDrawable = true;
            this.setBackground(bgDrawable);
        }

        bg = typedArray.getString(KuqunResources.styleable.DynamicResImageView_dynamicSrc);
        Drawable drawable = null;
        if (!TextUtils.isEmpty(bg) && !isInEditMode()) {
            drawable = DynamicResManager.getInstance(context).loadDrawable(bg);
        }
        if (drawable != null) {
            hasDrawable = true;
            this.setImageDrawable(drawable);
        }

        // Recycled only after both attributes are read; the array must not be used afterwards.
        typedArray.recycle();
    }
}
