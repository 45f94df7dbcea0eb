/*
 * Draws an input texture into an offscreen texture that it owns, through its own framebuffer,
 * using a quad that covers the viewport and either a pass-through fragment shader or one supplied
 * by a subclass. initialize needs a current GL context and creates the texture, framebuffer,
 * program and vertex buffers. applyFilter then renders and returns the owned texture id, and
 * release deletes those objects so initialize can run again. Until initialize has run, applyFilter
 * hands back its input unchanged.
 */
package com.zaltatro.VulkanNet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class TextureFilter {
    private int width;
    private int height;

    /**
     * -1 marks an id that was never created or has been released; release checks for it before
     * deleting.
     */
    private int textureId = -1;
    private int framebufferId = -1;
    private boolean initialized = false;
    private int programId = -1;

    private int positionLocation;
    private int texCoordLocation;
    private int textureUniformLocation;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] vertexCoords = new float[]{
            -1.f, -1.f,
            1.f, -1.f,
            -1.f, 1.f,
            1.f, 1.f
    };
    /**
     * Texture corners in the same order as vertexCoords, so the whole input maps onto the viewport
     * without a flip.
     */
    private static final float[] textureCoords = new float[]{
            0.f, 0.f,
            1.f, 0.f,
            0.f, 1.f,
            1.f, 1.f
    };

    private static final String vertex_shader = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    gl_Position = position;\n" +
            "}";

    private static final String fragment_shader = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /** The fragment shader of this filter: the pass-through copy, or a subclass's effect. */
    private final String fragmentShader;

    public TextureFilter() {
        this(fragment_shader);
    }

    /** A filter drawing with its own fragment shader (same inputs as the pass-through one). */
    protected TextureFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /** Called with the program in use, before drawing: a subclass sets its own uniforms here. */
    protected void onSetUniforms(int programId, int width, int height) {
    }

    public void initialize(int width, int height) {
        // A second call is ignored even with a new size; call release first to rebuild at another
        // size.
        if (initialized)
            return;

        this.width = width;
        this.height = height;

        int[] texture = new int[1];

        GlProgramUtils.createTexture(width,height,texture);
        textureId=texture[0];

        // frame buffer
        int[] framebuffers = new int[1];
        glGenFramebuffers(1, framebuffers, 0);
        framebufferId = framebuffers[0];

        // program
        programId = GlProgramUtils.createProgram(vertex_shader, fragmentShader);
        // Locations are found by name, so a subclass shader must keep these attribute and uniform
        // names.
        positionLocation = glGetAttribLocation(programId, "position");
        texCoordLocation = glGetAttribLocation(programId, "inputTextureCoordinate");
        textureUniformLocation = glGetUniformLocation(programId, "inputImageTexture");

        // gl prepare
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexCoords)).position(0);

        // Direct native-order buffers let GL read the client memory itself. position(0) rewinds
        // after put, so drawing starts at the first coordinate.
        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) textureBuffer.put(textureCoords)).position(0);

        initialized = true;
    }

    public void bindOutputFramebuffer() {
        glBindFramebuffer(GL_FRAMEBUFFER, framebufferId);
        // The texture is attached again on every bind, so its output always lands in this filter's
        // texture.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureId, 0);
    }

    public void unbindFramebuffer() {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /**
     * Renders into the same owned texture on every call, so the next call overwrites what the
     * returned id holds. The viewport uses these arguments, not the size given to initialize.
     */
    public int applyFilter(int inputTextureId, int width, int height) {
        if (!initialized) {
            return inputTextureId;
        }

        // frame
        bindOutputFramebuffer();

        // texture
        glActiveTexture(GL_TEXTURE0);
        // The input is bound to unit 0, which matches the sampler value set just below.
        glBindTexture(GL_TEXTURE_2D, inputTextureId);
        glUseProgram(programId);
        glUniform1i(textureUniformLocation, 0);

        // view port
        glViewport(0, 0, width, height);

        // draw
        glUseProgram(programId);
        // Runs with the program already in use, so a subclass's glUniform calls reach this
        // program.
        onSetUniforms(programId, width, height);

        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 0, vertexBuffer);
        glEnableVertexAttribArray(positionLocation);

        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, textureBuffer);
        glEnableVertexAttribArray(texCoordLocation);

        // Four strip vertices form the two triangles that cover the viewport.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);

        // Unbinding the texture and then the framebuffer leaves framebuffer 0 bound for later
        // drawing.
        glBindTexture(GL_TEXTURE_2D, 0);

        // frame
        unbindFramebuffer();

        return textureId;
    }

    /**
     * Needs the same GL context as initialize; resetting the ids and the flag lets initialize run
     * again.
     */
    public void release() {
        if (framebufferId != -1) {
            glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        }
        if (textureId != -1) {
            glDeleteTextures(1, new int[]{textureId}, 0);
        }
        if (programId != -1) {
            glDeleteProgram(programId);
        }

        framebufferId = -1;
        textureId = -1;
        programId = -1;

        initialized = false;
    }
}
