/*
 * Composites two textures into an offscreen texture that blend returns. The background is drawn
 * opaque over the whole target. The head is then drawn alpha-blended, scaled about the centre so
 * its aspect ratio is kept. prepare lazily builds the shader program and a framebuffer of the
 * requested size, and rebuilds the framebuffer when the size changes. Every call, release
 * included, must run on the thread owning the GL context.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface;

import android.opengl.GLES20;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.media.FrameSize;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlRenderUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.nio.FloatBuffer;

/**
 * 漫画脸合成：背景图铺满画面，头像图按比例居中叠在上面（透明处露出背景），画到自己的纹理上。
 * FrameSize 依次放纹理 id、图宽、图高（width、height、format 三个字段）。GL 线程调用。
 */
public class AnimeBlender {

    /**
     * The program is created on first use. The one-element framebuffer and texture arrays describe
     * the current target, sized width x height.
     */
    private int program;
    private int[] framebuffer;
    private int[] texture;
    private int width;
    private int height;
    /**
     * Holds 8 floats, four x,y corners, rewritten before every draw with that draw's scaling.
     */
    private final FloatBuffer vertexBuffer = GlRenderUtil.toFloatBuffer(new float[8]);
    private final FloatBuffer texCoordBuffer = GlRenderUtil.toFloatBuffer(GlRenderUtil.QUAD_TEX_COORDS);

    /** Returns the blended texture, or the head texture itself when the pass cannot run. */
    public int blend(FrameSize head, FrameSize background, int width, int height) {
        // Without a head there is nothing to blend, so the background texture id comes back, or -1
        // when both are null.
        if (head == null) {
            return background != null ? background.width : -1;
        }
        // If the program cannot be built, the head texture is returned unblended.
        if (!prepare(width, height)) {
            return head.width;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // A background texture id of 0 or below is skipped, which leaves the black clear behind
        // the head.
        if (background != null && background.width > 0) {
            draw(background.width, 1f, 1f);
        }
        // The head keeps its aspect ratio inside the frame (height holds its pixel width, format
        // its pixel height).
        float headRatio = head.format > 0 ? head.height / (float) head.format : 1f;
        // Example: for a 720x1280 frame, frameRatio is 0.5625. A 512x512 head has headRatio 1,
        // which is wider, so sy becomes 0.5625 and the head fills the width at 56.25% of the
        // height. A 300x600 head (0.5) instead gets sx ≈ 0.889.
        float frameRatio = width / (float) height;
        float sx = 1f, sy = 1f;
        // Without both head sizes, the head is stretched over the whole frame.
        if (head.height > 0 && head.format > 0) {
            if (headRatio > frameRatio) {
                sy = frameRatio / headRatio;
            } else {
                sx = headRatio / frameRatio;
            }
        }
        // Blending is enabled only for the head, so its transparent pixels show the background.
        // The background pass itself replaces the black clear.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        draw(head.width, sx, sy);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Rebinding framebuffer 0 sends later drawing back to the default surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return texture[0];
    }

    private boolean prepare(int width, int height) {
        if (program <= 0) {
            program = GlTextureUtils.createProgram(
                    "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n\ttextureCoordinate = inputTextureCoordinate;\n\tgl_Position = position;\n}",
                    "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            if (program <= 0) return false;
        }
        // A size change deletes the old target before the new one is allocated.
        if (framebuffer == null || this.width != width || this.height != height) {
            deleteTarget();
            framebuffer = new int[1];
            texture = new int[1];
            GlRenderUtil.createFramebuffers(width, height, framebuffer, texture, 1);
            this.width = width;
            this.height = height;
        }
        return true;
    }

    private void draw(int textureId, float sx, float sy) {
        // The clone keeps the shared QUAD_VERTICES constant unscaled for later calls.
        float[] quad = GlRenderUtil.QUAD_VERTICES.clone();
        for (int i = 0; i < quad.length; i += 2) {
            quad[i] *= sx;
            quad[i + 1] *= sy;
        }
        // The buffer is rewound before put and again after it, so GL reads all 8 values from the
        // start.
        vertexBuffer.position(0);
        vertexBuffer.put(quad);
        vertexBuffer.position(0);
        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        texCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void deleteTarget() {
        if (framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            framebuffer = null;
            texture = null;
        }
    }

    public void release() {
        deleteTarget();
        // Zeroing program makes a later blend build it again.
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
