package com.zaltatro.common.dialog8.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.common.dialog8.bottom.SizeBottomDialog;

public class BlurSizeBottomDialog extends SizeBottomDialog {
    private float blurRadius = -1f;

    public BlurSizeBottomDialog(Context context) {
        super(context);
    }

    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
    }

    @Override
    protected Bitmap blurBitmap(Bitmap sourceBitmap) {
        if (blurRadius < 0) {
            return super.blurBitmap(sourceBitmap);
        }

        return blurBitmap(sourceBitmap, blurRadius);
    }
}
