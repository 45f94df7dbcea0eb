/*
 * Wraps the GLES20 calls that build shader programs and textures, so every call needs a current GL
 * context on the calling thread. compileShader and createProgram signal failure by returning 0 and
 * logging the GL info log; they do not throw. The string overload chains the two calls, so a
 * failed compile surfaces as a 0 program. Shaders handed to createProgram are deleted once linking
 * has been tried, and also when any of them is 0. After that the caller keeps only the program id.
 */
package com.zaltatro.VulkanNet;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers of the filters here: shader compile, program link and RGBA texture allocation.
 */
public class GlProgramUtils {

    private static final String TAG = "GlProgramUtils";

    /**
     * Compiles a shader; returns 0 and logs the info log when compiling fails.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Log.e(TAG, "glCreateShader failed: " + GLES20.glGetError());
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader " + type + " failed: " + GLES20.glGetShaderInfoLog(shader));
            // The caller gets only 0 and has no id to delete, so the failed shader object is
            // deleted here.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Links the compiled shaders into a program; the shaders are deleted afterwards. Returns 0 when
     * a shader is missing or linking fails.
     */
    public static int createProgram(int[] shaders) {
        // A single 0 in the array, such as {vertexId, 0} after a failed fragment compile, deletes
        // the non-zero shaders and returns 0 without creating a program.
        for (int shader : shaders) {
            if (shader == 0) {
                for (int s : shaders) {
                    if (s != 0) {
                        GLES20.glDeleteShader(s);
                    }
                }
                return 0;
            }
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e(TAG, "glCreateProgram failed: " + GLES20.glGetError());
            return 0;
        }
        for (int shader : shaders) {
            GLES20.glAttachShader(program, shader);
        }
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Deleting after the link only marks the shaders for deletion. GL frees them when the
        // program holding them is deleted, so the linked program stays usable.
        for (int shader : shaders) {
            GLES20.glDeleteShader(shader);
        }
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        // Both shaders are compiled before createProgram checks either of them. A failed vertex
        // shader therefore still compiles the fragment shader, and createProgram then deletes it.
        return createProgram(new int[]{
                compileShader(GLES20.GL_VERTEX_SHADER, vertexSource),
                compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)});
    }

    /**
     * Generates one RGBA texture of the given size per slot of textures, with linear filtering and
     * edge clamping.
     */
    public static void createTexture(int width, int height, int[] textures) {
        // One call fills every slot of the array with a new texture name. Each name is then bound
        // in turn to give it storage and parameters.
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // A null data pointer allocates width*height RGBA bytes with undefined content.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Unbinding leaves GL_TEXTURE_2D bound to 0, so later GL calls cannot change the last
        // texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
