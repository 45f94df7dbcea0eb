/*
 * Copies a camera frame held in an external (OES) texture into an ordinary 2D texture of the
 * output size by drawing one quad through a shader that applies the camera's texture transform.
 * Call init on the GL thread to build the program, then initCameraFrameBuffer to make the target;
 * until both exist, onDrawToTexture hands back the input id unchanged. The output size sets the
 * viewport of the copy, and the display size is the viewport put back afterwards for whatever
 * draws to the screen next. destroyFramebuffers frees the target and destroy frees the program,
 * each on its own.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GiftController;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlRenderUtil;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtils;

import java.nio.FloatBuffer;

/**
 * Draws the camera's external (OES) texture into a 2D texture of the output size for the
 * vertical-screen stream. GL thread only.
 */
public class VSCamPreRender {

    /**
     * The transform matrix multiplies each texture coordinate in the vertex shader, so the
     * camera's rotation and mirroring are applied per vertex while the position passes through
     * unchanged.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform mat4 textureTransform;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n\ttextureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n\tgl_Position = position;\n}";
    /**
     * The extension line and samplerExternalOES are needed because the input is bound to the
     * external texture target, not GL_TEXTURE_2D.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main()\n{\n\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private final FloatBuffer defaultVertices = GlRenderUtil.toFloatBuffer(GiftController.VERTEX_NO_ROTATION);
    private final FloatBuffer defaultTexCoords = GlRenderUtil.toFloatBuffer(GiftController.TEXTURE_NO_ROTATION);
    /**
     * Used when the caller passes no transform, so the texture coordinates pass through unchanged.
     */
    private final float[] identity = new float[16];

    private int program;
    private boolean initialized;
    private int[] framebuffer;
    private int[] texture;
    private int outputWidth;
    private int outputHeight;
    private int displayWidth;
    private int displayHeight;

    public VSCamPreRender() {
        Matrix.setIdentityM(identity, 0);
    }

    public void init() {
        // Builds the program only once; calling init again keeps the existing program.
        if (program <= 0) {
            program = GlTextureUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        // False when building the program gave id 0, and then onDrawToTexture hands frames through
        // without copying them.
        initialized = program > 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only changes the viewport of the copy; the target texture keeps the size it was built with
     * in initCameraFrameBuffer.
     */
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /** (Re)builds the output framebuffer at width x height. */
    public void initCameraFrameBuffer(int width, int height) {
        // The old framebuffer and texture are deleted first so that repeated calls do not pile up
        // GL objects.
        destroyFramebuffers();
        framebuffer = new int[1];
        texture = new int[1];
        GlRenderUtil.createFramebuffers(width, height, framebuffer, texture, 1);
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Draws the OES texture into the output texture and returns its id; null buffers take the
     * full quad / unturned coordinates, a null matrix the identity. Without a program or
     * framebuffer the input id comes back.
     */
    public int onDrawToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, float[] textureTransform) {
        if (!initialized || framebuffer == null) {
            return textureId;
        }
        FloatBuffer vertices = vertexBuffer != null ? vertexBuffer : defaultVertices;
        FloatBuffer texCoords = textureBuffer != null ? textureBuffer : defaultTexCoords;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(program);
        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // The position is rewound because glVertexAttribPointer reads from the buffer's current
        // position.
        vertices.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertices);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "textureTransform"), 1, false,
                textureTransform != null ? textureTransform : identity, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Leaves the default framebuffer bound with the display viewport, ready for drawing to the
        // screen.
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        return texture[0];
    }

    public void destroyFramebuffers() {
        if (framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            framebuffer = null;
            texture = null;
        }
    }

    public void destroy() {
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Only the program is freed here; the framebuffer and its texture are freed by
        // destroyFramebuffers.
        initialized = false;
    }
}
