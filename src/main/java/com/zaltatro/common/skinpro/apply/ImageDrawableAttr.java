/*
 * Replaces an ImageView's image with the skin's drawable for this attribute; nothing happens for
 * other views or when the resource type is not drawable.
 */
package com.zaltatro.common.skinpro.apply;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinManager2;

public class ImageDrawableAttr extends SkinAttrBase {

    @Override
    public void apply(View view) {
        if (!(view instanceof ImageView)) return;
        if ("drawable".equals(attrType)) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = SkinManager2.getInstance().getDrawable(this);
            imageView.setImageDrawable(drawable);
        }
    }
}
