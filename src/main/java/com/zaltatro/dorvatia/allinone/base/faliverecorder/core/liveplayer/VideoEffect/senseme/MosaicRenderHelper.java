/*
 * Pixelates a camera frame on the GL thread. The first call compiles a shader program and builds
 * the quad buffers, and later calls reuse them. Each frame is drawn through that program into a
 * framebuffer texture that the helper owns. That target is rebuilt whenever the frame size
 * changes, and destroy frees both the program and the target. The returned texture stays valid
 * only until the next size change or destroy.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.VideoEffect.senseme;

import android.opengl.GLES20;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlRenderUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.nio.FloatBuffer;

/**
 * 马赛克：没有人脸时用马赛克盖住摄像头画面（虚拟形象不露真脸）。把帧按方块取样画到自己的纹理上，
 * GL 线程调用。
 */
public class MosaicRenderHelper {

    /** Blocks across the shorter side of the frame. */
    private static final float BLOCKS = 24.0f;

    /**
     * Zero until the program is built, and reset to zero by destroy so that the next frame builds
     * it again.
     */
    private int program;
    private int[] framebuffer;
    private int[] texture;
    private int width;
    private int height;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /** The frame inputTexture (width x height) pixelated into the helper's texture. */
    public int genMosaicTexture(int width, int height, int inputTexture) {
        // Bad sizes and a failed program build hand the input texture back untouched, so the frame
        // is shown without the mosaic.
        if (width <= 0 || height <= 0) return inputTexture;
        if (program <= 0) {
            program = GlTextureUtils.createProgram(
                    "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n\ttextureCoordinate = inputTextureCoordinate;\n\tgl_Position = position;\n}",
                    "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform vec2 blockSize;\nvoid main()\n{\n\tvec2 uv = (floor(textureCoordinate / blockSize) + 0.5) * blockSize;\n\tgl_FragColor = texture2D(inputImageTexture, uv);\n}");
            if (program <= 0) return inputTexture;
            vertexBuffer = GlRenderUtil.toFloatBuffer(GlRenderUtil.QUAD_VERTICES);
            texCoordBuffer = GlRenderUtil.toFloatBuffer(GlRenderUtil.QUAD_TEX_COORDS);
        }
        // The target matches the frame size, so a new size frees the old target before allocating
        // a new one. A rotation from 720x1280 to 1280x720 rebuilds it.
        if (framebuffer == null || this.width != width || this.height != height) {
            deleteTarget();
            framebuffer = new int[1];
            texture = new int[1];
            GlRenderUtil.createFramebuffers(width, height, framebuffer, texture, 1);
            this.width = width;
            this.height = height;
        }
        // The block edge in pixels comes from the shorter side: 720x1280 gives 30 px, so blockSize
        // is (30/720, 30/1280) ≈ (0.042, 0.023) in texture units and the blocks stay square. The
        // shader snaps each coordinate to the centre of its block and samples the colour there.
        float blockPixels = Math.min(width, height) / BLOCKS;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        texCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "blockSize"), blockPixels / width, blockPixels / height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Unbinding the framebuffer and the texture leaves later GL draws aimed at the default
        // target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return texture[0];
    }

    private void deleteTarget() {
        if (framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            framebuffer = null;
            texture = null;
        }
    }

    public void destroy() {
        deleteTarget();
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
