/*
 * Shows the newest RGBA frame queued from another thread on a GLSurfaceView. queueBuffer only
 * swaps a buffer reference under frameLock. onDrawFrame, on the GL thread, uploads that buffer
 * into one texture and draws it as a full-screen strip. onSurfaceCreated must run first to build
 * the program and texture. Until a frame with positive size arrives, each draw leaves the surface
 * cleared to black.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the newest RGBA frame handed to {@link #queueBuffer} over the whole preview surface. A
 * subclass may keep the frames for itself instead (overriding queueBuffer and onDrawFrame).
 */
public class FAPreviewRenderer implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";

    /** The whole surface as a strip; the frame's first row at the top. */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Each pair belongs to the POSITIONS vertex at the same index: bottom-left (-1,-1) samples
     * (0,1), and top-left (-1,1) samples (0,0).
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Direct, native-order buffers are needed because glVertexAttribPointer reads these
     * client-side arrays straight from memory.
     */
    private final FloatBuffer positions = asFloatBuffer(POSITIONS);
    private final FloatBuffer texCoords = asFloatBuffer(TEX_COORDS);

    private final Object frameLock = new Object();
    private ByteBuffer frame;
    private int frameWidth;
    private int frameHeight;

    private int program;
    private int textureId;

    private static FloatBuffer asFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Four bytes per float. Rewinding to 0 makes GL read from the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    /** The next frame to draw: width x height RGBA pixels; it replaces one not drawn yet. */
    public void queueBuffer(ByteBuffer buffer, int width, int height) {
        // Only the reference is stored, not a copy, so the caller must not reuse the buffer while
        // it may still be uploaded.
        synchronized (frameLock) {
            frame = buffer;
            frameWidth = width;
            frameHeight = height;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GLSurfaceView calls this whenever a new EGL context exists, so the program and texture
        // are rebuilt after the context is lost.
        program = GlTextureUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        textureId = GlTextureUtils.createTextureId(GLES20.GL_TEXTURE_2D);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // With program 0, only the black clear is shown.
        if (program == 0) {
            return;
        }
        // The upload stays inside the lock so queueBuffer cannot swap the buffer or its size
        // halfway. glTexImage2D reads frameWidth*frameHeight*4 bytes from position 0.
        synchronized (frameLock) {
            if (frame == null || frameWidth <= 0 || frameHeight <= 0) {
                return;
            }
            frame.position(0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth, frameHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame);
        }
        GLES20.glUseProgram(program);
        // Locations are looked up again on every draw, so they always match the current program.
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Unbinding leaves no texture bound for other GL code on this context.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
