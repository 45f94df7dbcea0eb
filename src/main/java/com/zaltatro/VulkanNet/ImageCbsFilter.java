/*
 * Applies contrast, brightness and saturation in one fragment pass. TextureFilter does the drawing
 * and calls onSetUniforms with the program id. With the fixed values here each step is the
 * identity: the colour is scaled around 0.5 by 1, shifted by 0, and mixed fully toward itself.
 * Apart from clamping to 0..1 with alpha kept, the output equals the input.
 */
package com.zaltatro.VulkanNet;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;

/**
 * Contrast, brightness and saturation of the input (CBS), at contrast 1, brightness 0 and
 * saturation 1: the picture's own values (FAVulkanNet gives no others).
 */
public class ImageCbsFilter extends TextureFilter {

    /**
     * The luma weights add up to 1.0. Saturation 0 gives a grey at the pixel's luma, 1 keeps the
     * colour, and values above 1 push the colour away from grey.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float contrast;\n" +
            "uniform highp float brightness;\n" +
            "uniform highp float saturation;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp vec3 rgb = (color.rgb - 0.5) * contrast + 0.5 + brightness;\n" +
            "    highp float luma = dot(rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    rgb = mix(vec3(luma), rgb, saturation);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    private final float contrast = 1.0f;
    private final float brightness = 0.0f;
    private final float saturation = 1.0f;

    public ImageCbsFilter() {
        super(FRAGMENT_SHADER);
    }

    @Override
    protected void onSetUniforms(int programId, int width, int height) {
        // Uniform locations are looked up by name on every call. A name the shader does not use
        // gives -1, and glUniform1f ignores -1.
        glUniform1f(glGetUniformLocation(programId, "contrast"), contrast);
        glUniform1f(glGetUniformLocation(programId, "brightness"), brightness);
        glUniform1f(glGetUniformLocation(programId, "saturation"), saturation);
    }
}
