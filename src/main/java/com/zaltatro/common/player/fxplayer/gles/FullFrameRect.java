package com.zaltatro.common.player.fxplayer.gles;

import com.zaltatro.common.player.fxplayer.hardware.UseSense;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a Texture2dProgram; the sense picks the texture
 * coordinates: mirrored left to right (SENSE_LIVE), as they are (SENSE_VS) or upside down
 * (SENSE_VMIRROR).
 */
public class FullFrameRect {
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    private static final float[] TEX_COORDS_HMIRROR = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    };
    private static final float[] TEX_COORDS_VMIRROR = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    private final FloatBuffer mVertexBuffer = createFloatBuffer(FULL_RECTANGLE_COORDS);
    private final FloatBuffer mTexBuffer;
    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program, UseSense sense) {
        mProgram = program;
        float[] texCoords;
        if (sense == UseSense.SENSE_LIVE) {
            texCoords = TEX_COORDS_HMIRROR;
        } else if (sense == UseSense.SENSE_VMIRROR) {
            texCoords = TEX_COORDS_VMIRROR;
        } else {
            texCoords = TEX_COORDS;
        }
        mTexBuffer = createFloatBuffer(texCoords);
    }

    /** Draws textureId, its coordinates transformed by texMatrix (may be null). */
    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(mVertexBuffer, FULL_RECTANGLE_COORDS.length / 2, 2, texMatrix, mTexBuffer, textureId);
    }

    /** doEglCleanup: also delete the GL program (needs its context current). */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
}
