package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.Rotation;

/**
 * The full-screen quad of the frame renderers and its texture coordinates for a turned and
 * mirrored frame (the coordinates come from TextureRotationUtil).
 */
public class GiftController {

    /** Vertices of the quad covering the viewport, triangle-strip order. */
    public static final float[] VERTEX_NO_ROTATION = GlRenderUtil.QUAD_VERTICES.clone();

    public static final float[] TEXTURE_NO_ROTATION = TextureRotationUtil.getTextureCoords(0, false, false);

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return TextureRotationUtil.getTextureCoords(rotation.asInt(), flipHorizontal, flipVertical);
    }
}
