package com.zaltatro.dorvatia.allinone.base.faimage;

/**
 * How a loaded image is blurred: the size it is scaled to, the blur radius, the ARGB colour laid
 * over it, and the sampling step. Without the last six values the image is blurred with radius
 * 25 and no overlay.
 */
public class BlurParam {
    public final int width;
    public final int height;
    public final float radius;
    public final int maskAlpha;
    public final int maskRed;
    public final int maskGreen;
    public final int maskBlue;
    public final int sampling;

    public BlurParam(int width, int height) {
        this(width, height, 25f, 0, 0, 0, 0, 1);
    }

    public BlurParam(int width, int height, float radius, int maskAlpha, int maskRed, int maskGreen, int maskBlue,
                     int sampling) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.maskAlpha = maskAlpha;
        this.maskRed = maskRed;
        this.maskGreen = maskGreen;
        this.maskBlue = maskBlue;
        this.sampling = sampling;
    }
}
