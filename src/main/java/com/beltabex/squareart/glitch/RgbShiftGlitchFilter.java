package com.beltabex.squareart.glitch;

/**
 * Splits the colour channels sideways: red from the right, blue from the left, green in place.
 * The shift grows with the amount, up to 3% of the width.
 */
public class RgbShiftGlitchFilter extends ShaderGlitchFilter {

    public RgbShiftGlitchFilter() {
        super("void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    vec2 d = vec2(amount * 0.03, 0.0);\n"
                + "    vec4 c = texture2D(inputImageTexture, uv);\n"
                + "    float r = texture2D(inputImageTexture, uv + d).r;\n"
                + "    float b = texture2D(inputImageTexture, uv - d).b;\n"
                + "    gl_FragColor = vec4(r, c.g, b, c.a);\n"
                + "}", 1.0f);
    }

    @Override
    ShaderGlitchFilter create() {
        return new RgbShiftGlitchFilter();
    }
}
