/*
 * Sharpens in a single fragment pass. Each pixel gets the intensity times its Laplacian added to
 * it; the Laplacian is four times the pixel minus its four direct neighbours. The result is
 * clamped to 0..1 and alpha is kept. TextureFilter does the drawing and calls onSetUniforms with a
 * width and height, which set the one-texel step used to reach the neighbours.
 */
package com.zaltatro.VulkanNet;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform2f;

/**
 * Sharpens the input before the super-resolution step: each pixel is pushed away from the mean of
 * its four neighbours by the intensity (0.35, the sharpening strength of the live player's
 * sharpen filter).
 */
public class SharpenFilter extends TextureFilter {

    /**
     * Example on one channel: a centre of 0.5 with four neighbours of 0.4 gives 0.5 + 0.35 * (2.0
     * - 1.6) = 0.64. In a flat area the added term is 0 and the pixel is unchanged.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 texelSize;\n" +
            "uniform highp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 center = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp vec4 sum = texture2D(inputImageTexture, textureCoordinate + vec2(texelSize.x, 0.0))\n" +
            "            + texture2D(inputImageTexture, textureCoordinate - vec2(texelSize.x, 0.0))\n" +
            "            + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelSize.y))\n" +
            "            + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelSize.y));\n" +
            "    highp vec3 sharpened = center.rgb + intensity * (center.rgb * 4.0 - sum.rgb);\n" +
            "    gl_FragColor = vec4(clamp(sharpened, 0.0, 1.0), center.a);\n" +
            "}";

    private static final float INTENSITY = 0.35f;

    public SharpenFilter() {
        super(FRAGMENT_SHADER);
    }

    @Override
    protected void onSetUniforms(int programId, int width, int height) {
        // texelSize is one pixel in texture coordinates, for example 1/1280 across for a width of
        // 1280. A width or height of 0 gives a step of 0, so every neighbour equals the centre and
        // the pass changes nothing.
        glUniform2f(glGetUniformLocation(programId, "texelSize"), width > 0 ? 1.0f / width : 0f, height > 0 ? 1.0f / height : 0f);
        glUniform1f(glGetUniformLocation(programId, "intensity"), INTENSITY);
    }
}
