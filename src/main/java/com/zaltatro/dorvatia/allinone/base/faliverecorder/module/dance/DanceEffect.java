/*
 * Mirrors a texture left to right into a framebuffer texture that the effect owns, but only while
 * both enabled and mirror are set. prepare compiles a pass-through shader and makes one
 * framebuffer and texture for a given size. apply draws the frame through it with flipped texture
 * coordinates and returns the effect's texture. A frame of any other size, or a failed prepare,
 * returns the input unchanged. All calls need the GL context, and release frees what prepare made.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.dance;

import android.opengl.GLES20;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlRenderUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.nio.FloatBuffer;

/**
 * 跳舞特效：跳舞时画面按方向镜像，让主播看到的动作方向和跟跳的一致。开启且镜像时把帧左右翻转画到
 * 自己的纹理上，否则原样返回。GL 线程调用。prepare/apply/setMirror/isReady 与
 * init/process/setDirection/isInitialized 是两处渲染器对同一组调用的叫法。
 */
public class DanceEffect {

    /**
     * Each u is the reverse of a straight mapping, so the quad samples the frame's right edge
     * where it draws its left.
     */
    private static final float[] MIRRORED_TEX_COORDS = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};

    private boolean enabled;
    private boolean mirror;
    private int program;
    private int[] framebuffer;
    private int[] texture;
    private int width;
    private int height;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setDirection(boolean mirror) {
        setMirror(mirror);
    }

    public boolean isReady() {
        // A compiled program alone is not enough: the framebuffer must also exist.
        return program > 0 && framebuffer != null;
    }

    public boolean isInitialized() {
        return isReady();
    }

    /** Builds the pass for frames of width x height. */
    public void prepare(int width, int height) {
        // Releasing first lets prepare be called again for a new size without leaking the previous
        // objects.
        release();
        program = GlTextureUtils.createProgram(
                "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n\ttextureCoordinate = inputTextureCoordinate;\n\tgl_Position = position;\n}",
                "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        // After a failed compile, framebuffer stays null, so isReady is false and apply passes
        // frames through.
        if (program <= 0) return;
        framebuffer = new int[1];
        texture = new int[1];
        GlRenderUtil.createFramebuffers(width, height, framebuffer, texture, 1);
        // The prepared size is stored so apply can reject frames of any other size.
        this.width = width;
        this.height = height;
        vertexBuffer = GlRenderUtil.toFloatBuffer(GlRenderUtil.QUAD_VERTICES);
        texCoordBuffer = GlRenderUtil.toFloatBuffer(MIRRORED_TEX_COORDS);
    }

    public void init(int width, int height) {
        prepare(width, height);
    }

    /** The frame mirrored into the effect's texture, or textureId itself when off or not prepared. */
    public int apply(int textureId, int width, int height) {
        // If the effect was prepared at 720x1280 and a 1080x1920 frame arrives, the frame is
        // returned unmirrored until prepare runs with the new size.
        if (!enabled || !mirror || !isReady() || width != this.width || height != this.height) {
            return textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        // The viewport must match the effect's texture so the quad fills it.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // reset to 0 first.
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        texCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        // Four vertices as a strip make two triangles covering the whole target.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Unbinding leaves the default framebuffer bound for the next pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The returned texture belongs to the effect: the next apply overwrites it, and release
        // deletes it.
        return texture[0];
    }

    public int process(int textureId, int width, int height) {
        return apply(textureId, width, height);
    }

    public void release() {
        // Fields are nulled and zeroed, so calling release twice does nothing the second time.
        if (framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            framebuffer = null;
            texture = null;
        }
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
