package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils;

/**
 * Texture coordinates (four vertices, x and y each, in triangle-strip order) for a texture turned
 * by 0, 90, 180 or 270 degrees and optionally mirrored.
 */
public class TextureRotationUtil {
    private static final float[] ROTATION_0 = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] ROTATION_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    private static final float[] ROTATION_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    private static final float[] ROTATION_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    /** Any other angle is taken as 0. */
    public static float[] getTextureCoords(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] source;
        switch (rotation) {
            case 90:
                source = ROTATION_90;
                break;
            case 180:
                source = ROTATION_180;
                break;
            case 270:
                source = ROTATION_270;
                break;
            default:
                source = ROTATION_0;
                break;
        }
        float[] coords = source.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        return coords;
    }
}
