package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

/**
 * Texture and shader helpers for the recorder's GL thread. All calls need a current EGL context.
 * Failures are logged; a failed program is reported as 0.
 */
public class GlTextureUtils {
    private static final String TAG = "GlTextureUtils";

    /** A texture of the given target with linear filtering and edges clamped. */
    public static int createTextureId(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlTextureUtil.checkGlError("createTextureId");
        return textures[0];
    }

    /** An external texture, as a SurfaceTexture needs for camera or decoder output. */
    public static int genTexture() {
        return createTextureId(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /** Fills the array with 2D RGBA textures of the given size, storage allocated and empty. */
    public static void createTexture(int width, int height, int[] textures) {
        for (int i = 0; i < textures.length; i++) {
            textures[i] = createTextureId(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlTextureUtil.checkGlError("createTexture");
    }

    /** Textures to render into off screen; they are made like {@link #createTexture}. */
    public static void createOffscreenTexture(int width, int height, int[] textures) {
        createTexture(width, height, textures);
    }

    /** Compiles and links the two shaders; 0 when either fails to compile or the link fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
