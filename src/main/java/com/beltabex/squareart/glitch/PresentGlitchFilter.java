package com.beltabex.squareart.glitch;

/**
 * Bad-signal look: the rows ripple sideways in a wave with a red and blue fringe. Even at amount 0
 * a slight ripple shows; the amount deepens and tightens the wave.
 */
public class PresentGlitchFilter extends ShaderGlitchFilter {

    public PresentGlitchFilter() {
        super("void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    float y = picY(uv);\n"
                + "    float wave = sin(y * (30.0 + amount * 90.0)) * (0.006 + amount * 0.03);\n"
                + "    vec2 p = vec2(fract(uv.x + wave), uv.y);\n"
                + "    vec4 c = texture2D(inputImageTexture, p);\n"
                + "    float r = texture2D(inputImageTexture, p + vec2(0.004 + wave * 0.5, 0.0)).r;\n"
                + "    float b = texture2D(inputImageTexture, p - vec2(0.004 + wave * 0.5, 0.0)).b;\n"
                + "    gl_FragColor = vec4(r, c.g, b, c.a);\n"
                + "}", 0.0f);
    }

    @Override
    ShaderGlitchFilter create() {
        return new PresentGlitchFilter();
    }
}
