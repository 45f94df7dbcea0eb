/*
 * Draws a GL texture into a temporary framebuffer and reads the result back into a Bitmap, using
 * two helpers: one builds direct float buffers and one creates framebuffers backed by textures.
 * The static full-screen quad buffers pair each clip-space corner with a texture corner, so
 * drawing them as a four-vertex strip covers the whole viewport with the whole texture. Every GL
 * call here needs a current context on the calling thread.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlRenderUtil {
    /**
     * Texture corners are listed in the same order as QUAD_VERTICES: (-1,-1) samples (0,0), (1,-1)
     * samples (1,0), (-1,1) samples (0,1) and (1,1) samples (1,1).
     */
    public static final float[] QUAD_TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    public static final FloatBuffer QUAD_TEX_COORD_BUFFER = toFloatBuffer(QUAD_TEX_COORDS);
    public static final float[] QUAD_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public static final FloatBuffer QUAD_VERTICE_BUFFER = toFloatBuffer(QUAD_VERTICES);

    /**
     * Each call builds and then deletes its own pass-through program, framebuffer and target
     * texture, so no GL objects outlive the call. With the identity transform, the output is the
     * whole texture stretched to width by height.
     */
    public static Bitmap drawTextureToBitmap(int textureId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int program = GlTextureUtils.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 textureTransform;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n\ttextureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n\tgl_Position = position;\n}", "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        // If the program cannot be built, the still-empty bitmap is returned, so callers get no
        // error signal.
        if (program <= 0) {
            return bitmap;
        }
        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        int textureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        int transformLoc = GLES20.glGetUniformLocation(program, "textureTransform");
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        int[] framebuffers = new int[1];
        int[] textures = new int[1];
        createFramebuffers(width, height, framebuffers, textures, 1);
        // 36160 is GL_FRAMEBUFFER. Binding the new framebuffer makes both the draw and the later
        // read use its attached texture rather than the screen.
        GLES20.glBindFramebuffer(36160, framebuffers[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // 16640 clears the colour and depth buffers together before the quad is drawn.
        GLES20.glClear(16640);
        GLES20.glUseProgram(program);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, QUAD_VERTICE_BUFFER);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, QUAD_TEX_COORD_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glUniformMatrix4fv(transformLoc, 1, false, matrix, 0);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLoc, 0);
        // Mode 5 is GL_TRIANGLE_STRIP, so the four quad vertices form two triangles that cover the
        // viewport.
        GLES20.glDrawArrays(5, 0, 4);
        // Each RGBA pixel takes four bytes; for example, a 100 by 50 target needs 20000 bytes.
        ByteBuffer pixels = ByteBuffer.allocate(height * width * 4);
        pixels.order(ByteOrder.nativeOrder());
        // glReadPixels starts at the bottom-left corner, so rows are stored bottom row first and
        // copied into the bitmap without any flip.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
        GLES20.glUseProgram(0);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Bindings are reset to 0 rather than restored, so a caller that had its own framebuffer
        // or program bound must bind it again.
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        GLES20.glDeleteTextures(1, textures, 0);
        GLES20.glDeleteProgram(program);
        return bitmap;
    }

    /**
     * The buffer is direct and in native byte order so GL can read it as client-side vertex data.
     * Its position is reset to 0 because glVertexAttribPointer reads from the buffer's current
     * position.
     */
    public static FloatBuffer toFloatBuffer(float[] values) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(values);
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * Fills indices 0 to count-1 of both arrays, so each array must hold at least count entries.
     * Each texture gets empty RGBA storage of width by height, linear filtering and
     * mirrored-repeat wrapping, and is attached as colour attachment 0. Both bindings go back to 0
     * before the next iteration.
     */
    public static void createFramebuffers(int width, int height, int[] framebuffers, int[] textures, int count) {
        for (int index = 0; index < count; index++) {
            GLES20.glGenTextures(1, textures, index);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_MIRRORED_REPEAT);
            GLES20.glGenFramebuffers(1, framebuffers, index);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[index]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[index], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }
}
