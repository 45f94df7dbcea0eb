/*
 * Draws an external OES texture through a four-tap filter into an offscreen texture of the
 * requested size, and returns that texture's id. On first use, render compiles the program. It
 * rebuilds the offscreen target when the output size changes and recomputes the quad only when the
 * source or output size changes. Texture coordinates come from updateTexCoords and are set up with
 * the rotation value 90 when the program is built. release frees the program and the offscreen
 * target, and every call needs the GL context current on the calling thread.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils;

import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws an external (OES) texture into an offscreen 2D texture using a 4-tap cubic filter.
 */
public class OesTextureFilter {
    private boolean flipped;
    private int dstHeight;
    private int dstWidth;
    private int srcHeight;
    private int srcWidth;
    private int vertexVbo = -1;
    private OffscreenTarget framebuffer;
    private int heightOffsetLoc = -1;
    private boolean initialized;
    private int positionLoc = -1;
    private int program = -1;
    private FloatBuffer texBuffer;
    private final float[] texCoords = new float[8];
    private int texCoordLoc = -1;
    private int texVbo = -1;
    private int textureLoc = -1;
    private FloatBuffer vertexBuffer;
    /**
     * Four xyz corners in triangle-strip order; updateVertices rewrites them and copies them into
     * vertexBuffer.
     */
    private final float[] vertexCoords = new float[12];
    private int widthOffsetLoc = -1;

    public boolean init() {
        return setupProgram();
    }

    /**
     * The fragment shader mixes texels one step down-left, at the centre, one step up-right and
     * 1.25 steps up-right. With a = -3 the weights work out to -0.375, 0.875, 0.875 and -0.375,
     * which sum to 1, so flat areas keep their colour.
     */
    private boolean setupProgram() {
        this.program = GlTextureUtils.createProgram("attribute vec3 attPosition;\nattribute vec2 attUV;\nvarying highp vec2 textureCoord;\nvarying highp vec2 textureShift_1;\nvarying highp vec2 textureShift_2;\nvarying highp vec2 textureShift_3;\nuniform highp float widthOffset;\nuniform highp float heightOffset;\nvoid main()\n{\ngl_Position = vec4(attPosition, 1.0);\ntextureCoord = attUV;\ntextureShift_1 = vec2(attUV + vec2(-widthOffset, -heightOffset));\ntextureShift_2 = vec2(attUV + vec2(widthOffset, heightOffset));\ntextureShift_3 = vec2(attUV + vec2(1.25 * widthOffset, 1.25 * heightOffset));\n}", "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying highp vec2 textureCoord;\nvarying highp vec2 textureShift_1;\nvarying highp vec2 textureShift_2;\nvarying highp vec2 textureShift_3;\nuniform samplerExternalOES preImageTex;\nvoid main()\n{\nvec4 srcColor = texture2D(preImageTex, textureCoord);\nfloat a = -3.0;\nfloat offset = 1.5;\nfloat w0 = a * 3.375 - 5.0 * a * 2.25 + 8.0 * a * offset - 4.0 * a;\noffset = 0.5;\nfloat w1 = (a + 2.0) * 0.125 - (a + 3.0) * 0.25 + 1.0;\noffset = 0.5;\nfloat w2 = (a + 2.0) * 0.125 - (a + 3.0) * 0.25 + 1.0;\noffset = 1.5;\nfloat w3 = a * 3.375 - 5.0 * a * 2.25 + 8.0 * a * offset - 4.0 * a;\nvec4 color0 = texture2D(preImageTex, textureShift_1);\nvec4 color1 = srcColor;\nvec4 color2 = texture2D(preImageTex, textureShift_2);\nvec4 color3 = texture2D(preImageTex, textureShift_3);\nvec4 textureColor = w0 * color0 + w1 * color1 + w2 * color2 + w3 * color3;\ngl_FragColor = textureColor;\n}");
        int program = this.program;
        if (program <= 0) {
            return false;
        }
        this.positionLoc = GLES20.glGetAttribLocation(program, "attPosition");
        this.texCoordLoc = GLES20.glGetAttribLocation(this.program, "attUV");
        this.textureLoc = GLES20.glGetUniformLocation(this.program, "preImageTex");
        this.widthOffsetLoc = GLES20.glGetUniformLocation(this.program, "widthOffset");
        this.heightOffsetLoc = GLES20.glGetUniformLocation(this.program, "heightOffset");
        this.vertexBuffer = GlTextureUtil.toFloatBuffer(this.vertexCoords);
        // Applies the rotation value 90 with the current flip flag, which replaces any coordinates
        // set earlier by updateTexCoords with a different rotation.
        setFlipped(this.flipped);
        return true;
    }

    public void setFlipped(boolean flipped) {
        updateTexCoords(90, flipped);
    }

    /**
     * The buffer is allocated once from the first coordinate array and later arrays are copied
     * into it, so no later array may be longer than that first one.
     */
    public void updateTexCoords(int rotation, boolean flipped) {
        this.flipped = flipped;
        float[] textureCoordinates = TextureRotationUtil.getTextureCoords(rotation, flipped, false);
        if (this.texBuffer == null) {
            this.texBuffer = GlTextureUtil.toFloatBuffer(textureCoordinates);
        }
        this.texBuffer.rewind();
        this.texBuffer.put(textureCoordinates);
        this.texBuffer.position(0);
    }

    /**
     * The first call runs init and marks the filter initialized even if compiling fails. From then
     * on, a missing program makes render return the input texture unchanged, with no offscreen
     * pass.
     */
    public int render(int textureId, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if (!this.initialized) {
            init();
            this.initialized = true;
        }
        int program = this.program;
        if (program <= 0) {
            return textureId;
        }
        if (this.framebuffer == null) {
            this.framebuffer = new OffscreenTarget(dstWidth, dstHeight);
        }
        // A new output size frees the old target and builds a fresh one, which changes the
        // returned texture id.
        if (this.framebuffer.getWidth() != dstWidth || this.framebuffer.getHeight() != dstHeight) {
            this.framebuffer.release();
            this.framebuffer = new OffscreenTarget(dstWidth, dstHeight);
        }
        // bind saves the caller's framebuffer binding so that unbind below can restore it.
        this.framebuffer.bind();
        GLES20.glUseProgram(program);
        GLES20.glViewport(0, 0, dstWidth, dstHeight);
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        GLES20.glActiveTexture(33984);
        // 36197 is GL_TEXTURE_EXTERNAL_OES, which matches the samplerExternalOES uniform in the
        // shader.
        GLES20.glBindTexture(36197, textureId);
        GLES20.glUniform1i(this.textureLoc, 0);
        updateVertices(srcWidth, srcHeight, dstWidth, dstHeight);
        // Each offset is one source texel in texture space; for example, a 200-pixel-wide source
        // gives 0.005.
        GLES20.glUniform1f(this.widthOffsetLoc, 1.0f / ((float) srcWidth));
        GLES20.glUniform1f(this.heightOffsetLoc, 1.0f / ((float) srcHeight));
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
        GLES20.glBindTexture(36197, 0);
        GLES20.glUseProgram(0);
        this.framebuffer.unbind();
        // The filter owns this texture, and the next render at the same size overwrites it.
        return this.framebuffer.getTexture();
    }

    /**
     * The cached sizes start at 0, so the first frame with real sizes fills the quad. Example:
     * source 200 by 100 into output 100 by 200 gives a fit rectangle of 100 by 50, so xScale = 200
     * / 50 = 4 and yScale = 100 / 100 = 1. The quad then spans -4 to 4 horizontally and -1 to 1
     * vertically, and the part outside clip space is cut off.
     */
    private void updateVertices(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if (!(this.srcWidth == srcWidth && this.srcHeight == srcHeight && this.dstWidth == dstWidth && this.dstHeight == dstHeight)) {
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            this.dstWidth = dstWidth;
            this.dstHeight = dstHeight;
            Rect fitCenter = fitCenter(new Rect(0, 0, srcWidth, srcHeight), new Rect(0, 0, dstWidth, dstHeight));
            float height = ((float) dstHeight) * 1.0f;
            float xScale = height / ((float) fitCenter.height());
            float yScale = (((float) dstWidth) * 1.0f) / ((float) fitCenter.width());
            float[] coords = this.vertexCoords;
            float negXScale = -xScale;
            coords[0] = negXScale;
            float negYScale = -yScale;
            coords[1] = negYScale;
            coords[2] = 0.0f;
            coords[3] = xScale;
            coords[4] = negYScale;
            coords[5] = 0.0f;
            coords[6] = negXScale;
            coords[7] = yScale;
            coords[8] = 0.0f;
            coords[9] = xScale;
            coords[10] = yScale;
            coords[11] = 0.0f;
            this.vertexBuffer.rewind();
            this.vertexBuffer.put(this.vertexCoords);
        }
        this.vertexBuffer.position(0);
        // 5126 is GL_FLOAT; positions are read as three components and texture coordinates as two,
        // each from position 0 of its buffer.
        GLES20.glVertexAttribPointer(this.positionLoc, 3, 5126, false, 0, this.vertexBuffer);
        this.texBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordLoc, 2, 5126, false, 0, this.texBuffer);
    }

    /**
     * Scales src to the largest rectangle with the same aspect ratio that fits inside dst, and
     * centres it there. Example: src 200 by 100 has aspect 2; dst 100 by 200 has aspect 0.5, which
     * is not larger, so the width stays 100, the height becomes 50 and the result is (0, 75, 100,
     * 125).
     */
    public static Rect fitCenter(Rect src, Rect dst) {
        int fitWidth;
        int fitHeight;
        int width = src.width();
        int height = src.height();
        float aspect = ((float) width) / ((float) height);
        if (((float) dst.width()) / ((float) dst.height()) > aspect) {
            fitHeight = dst.height();
            fitWidth = (int) (aspect * ((float) fitHeight));
        } else {
            int dstWidth = dst.width();
            fitHeight = (int) (((float) dstWidth) / aspect);
            fitWidth = dstWidth;
        }
        int left = dst.left + ((dst.width() - fitWidth) / 2);
        int top = dst.top + ((dst.height() - fitHeight) / 2);
        return new Rect(left, top, fitWidth + left, fitHeight + top);
    }

    /**
     * Each handle is reset to -1 or null, so a second call does nothing. initialized stays true,
     * so a render call afterwards returns its input texture without drawing.
     */
    public void release() {
        int program = this.program;
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            this.program = -1;
        }
        int vertexVbo = this.vertexVbo;
        if (vertexVbo >= 0) {
            GLES20.glDeleteBuffers(1, new int[]{vertexVbo}, 0);
            this.vertexVbo = -1;
        }
        int texVbo = this.texVbo;
        if (texVbo >= 0) {
            GLES20.glDeleteBuffers(1, new int[]{texVbo}, 0);
            this.texVbo = -1;
        }
        if (this.framebuffer != null) {
            this.framebuffer.release();
            this.framebuffer = null;
        }
    }

    /**
     * Owns one texture and a framebuffer that uses it as the colour attachment, sized once at
     * construction; the filter replaces the whole object instead of resizing it.
     */
    private static class OffscreenTarget {
        private int framebuffer;
        private final int height;
        private final int[] prevFramebuffer;
        private int texture;
        private final int width;

        public OffscreenTarget(int width, int height) {
            this.framebuffer = -1;
            this.texture = -1;
            this.prevFramebuffer = new int[1];
            this.width = width;
            this.height = height;
            // 36006 reads the current framebuffer binding, which is put back once the attachment
            // is made, so construction leaves the caller's binding as it was.
            GLES20.glGetIntegerv(36006, this.prevFramebuffer, 0);
            int[] textures = new int[1];
            GLES20.glActiveTexture(33984);
            GlTextureUtils.createTexture(width, height, textures);
            this.texture = textures[0];
            GLES20.glBindTexture(3553, this.texture);
            int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            this.framebuffer = framebuffers[0];
            GLES20.glBindFramebuffer(36160, this.framebuffer);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.texture, 0);
            GLES20.glBindFramebuffer(36160, this.prevFramebuffer[0]);
            GLES20.glBindTexture(3553, 0);
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public int getTexture() {
            return this.texture;
        }

        /**
         * The previous binding is saved on every bind, so unbind returns to whatever was bound
         * just before this call, not to the binding from construction time.
         */
        public void bind() {
            GLES20.glGetIntegerv(36006, this.prevFramebuffer, 0);
            GLES20.glBindFramebuffer(36160, this.framebuffer);
        }

        public void unbind() {
            GLES20.glBindFramebuffer(36160, this.prevFramebuffer[0]);
        }

        /**
         * Deletes both GL objects and marks their handles -1, so the instance must not be bound
         * again afterwards.
         */
        private void release() {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{this.texture}, 0);
            this.framebuffer = -1;
            this.texture = -1;
        }
    }
}
