/*
 * Tints the image of an ImageView with the skin colour, leaving views without an image untouched.
 */
package com.zaltatro.common.skinpro.apply;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinManager2;

/**
 * 描述：ImageView tint
 */

public class ImageTintAttr extends SkinAttrBase {

    @Override
    public void apply(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            final Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                return;
            }
            // With a background present the image drawable itself is filtered; mutate() gives it
            // its own state so other drawables loaded from the same resource keep their colours.
            if (imageView.getBackground() != null) {
                drawable.mutate().setColorFilter(SkinManager2.getInstance().getColor(this),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(SkinManager2.getInstance().getColor(this),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

}
