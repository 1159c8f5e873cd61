/*
 * Builds a ShaderGlitchFilter from a hatching fragment shader with a preset amount of 0.45, and
 * lets the base class copy it through create().
 */
package com.beltabex.squareart.glitch;

/**
 * Draws the picture as black diagonal hatching on white: darker parts get more line sets. The
 * amount widens the spacing between lines.
 */
public class CrossHatchGlitchFilter extends ShaderGlitchFilter {

    public CrossHatchGlitchFilter() {
        // Each line set marks pixels whose diagonal coordinate falls in the first quarter of the
        // spacing s: at 0.45, s = 0.0215 and lines are about 0.0054 wide. Sets switch on below
        // luminance 1, 0.75, 0.5 and 0.3, so only pure white stays blank, and picY keeps the
        // pattern the same way up on the off-screen pass.
        super("void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    vec4 c = texture2D(inputImageTexture, uv);\n"
                + "    float lum = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
                + "    float x = uv.x;\n"
                + "    float y = picY(uv);\n"
                + "    float s = 0.008 + amount * 0.03;\n"
                + "    float w = s * 0.25;\n"
                + "    vec3 color = vec3(1.0);\n"
                + "    if (lum < 1.0 && mod(x + y, s) <= w) color = vec3(0.0);\n"
                + "    if (lum < 0.75 && mod(x - y, s) <= w) color = vec3(0.0);\n"
                + "    if (lum < 0.5 && mod(x + y - s * 0.5, s) <= w) color = vec3(0.0);\n"
                + "    if (lum < 0.3 && mod(x - y - s * 0.5, s) <= w) color = vec3(0.0);\n"
                + "    gl_FragColor = vec4(color, c.a);\n"
                + "}", 0.45f);
    }

    @Override
    ShaderGlitchFilter create() {
        return new CrossHatchGlitchFilter();
    }
}
