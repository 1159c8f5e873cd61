package com.beltabex.squareart.glitch;

/**
 * Screen scan lines: each line of pixels is tinted red, green or blue in turn, the lines run
 * across the picture and grow thicker with the amount.
 */
public class RgbScanGlitchFilter extends ShaderGlitchFilter {

    public RgbScanGlitchFilter() {
        super("void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    vec4 c = texture2D(inputImageTexture, uv);\n"
                + "    float period = 3.0 + amount * 12.0;\n"
                + "    float phase = mod(picY(uv) * max(resH, 1.0), period) / period;\n"
                + "    vec3 mask = vec3(step(phase, 0.3333), step(0.3333, phase) * step(phase, 0.6667), step(0.6667, phase));\n"
                + "    vec3 tint = c.rgb * (mask * 1.5 + 0.25);\n"
                + "    gl_FragColor = vec4(mix(c.rgb, tint, 0.7), c.a);\n"
                + "}", 0.4f);
    }

    @Override
    ShaderGlitchFilter create() {
        return new RgbScanGlitchFilter();
    }
}
