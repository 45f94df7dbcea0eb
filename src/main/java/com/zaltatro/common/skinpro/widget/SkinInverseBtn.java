/*
 * A text view whose compound drawables are recolored with two fixed colors, one at rest and one
 * while pressed, selected or focused; it reads nothing from the skin. refreshSkin builds both
 * filters with createTintFilter and applies the one for the current state, and each drawable-state
 * change re-applies it. createTintFilter produces a color matrix that replaces every pixel's color
 * with constant channel values while keeping its alpha.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SkinInverseBtn extends TextView implements SkinSupportable {

    private ColorFilter normalFilter;
    private ColorFilter pressedFilter;

    public SkinInverseBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinInverseBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resolveFilters() {
        this.normalFilter = createTintFilter(-10066330);
        this.pressedFilter = createTintFilter(-1);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.applyColorFilters();
    }

    /**
     * Reads the drawables fresh each time, so newly set drawables are covered. Before the first
     * refreshSkin both filters are null, and this clears any tint.
     */
    private void applyColorFilters() {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable[] drawableArray = drawables;
            int count = drawables.length;
            int i = 0;

            while (true) {
                if (i >= count) {
                    return;
                }

                Drawable drawable = drawableArray[i];
                if (drawable != null) {
                    drawable.mutate().setColorFilter(!this.isPressed() && !this.isSelected() && !this.isFocused() ? this.normalFilter : this.pressedFilter);
                }

                ++i;
            }
        }
    }

    @Override
    public void refreshSkin() {
        this.resolveFilters();
        this.applyColorFilters();
    }

    /**
     * All color scale factors are zero, so the output RGB is just the three offsets, and
     * matrix[18] copies the source alpha. For tint -1, the red offset is 16711680 / 65535 = 255,
     * green is 65280 / 255 = 256 and blue is 255; the color matrix clamps results above 255.
     */
    public static ColorFilter createTintFilter(int tint) {
        float a = 1.0F;
        // integer divisions: each channel offset is truncated before widening to float
        float rb = (tint & 16711680) / 65535;
        float rg = (tint & '\uff00') / 255;
        float rr = (float)(tint & 255);

        final float[] matrix = new float[20];
        matrix[0] = 0.0f;
        matrix[1] = 0.0f;
        matrix[2] = 0.0f;
        matrix[3] = 0.0f;
        matrix[4] = rb;
        matrix[5] = 0.0f;
        matrix[6] = 0.0f;
        matrix[7] = 0.0f;
        matrix[8] = 0.0f;
        matrix[9] = rg;
        matrix[10] = 0.0f;
        matrix[11] = 0.0f;
        matrix[12] = 0.0f;
        matrix[13] = 0.0f;
        matrix[14] = rr;
        matrix[15] = 0.0f;
        matrix[16] = 0.0f;
        matrix[17] = 0.0f;
        matrix[18] = a;
        matrix[19] = 0.0f;
        return new ColorMatrixColorFilter(matrix);
    }
}
