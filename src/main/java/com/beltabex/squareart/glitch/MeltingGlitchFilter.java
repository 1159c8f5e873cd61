package com.beltabex.squareart.glitch;

/**
 * Melts the picture downwards: every column slides down by its own smooth pseudo-random length,
 * smearing its top rows like drips; the lengths grow with the amount.
 */
public class MeltingGlitchFilter extends ShaderGlitchFilter {

    public MeltingGlitchFilter() {
        super("void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    float x = uv.x * 40.0;\n"
                + "    float i = floor(x);\n"
                + "    float drip = mix(hash(i + 1.0), hash(i + 2.0), smoothstep(0.0, 1.0, fract(x)));\n"
                + "    drip = drip * drip * amount * 0.4;\n"
                + "    float y = max(picY(uv) - drip, 0.0);\n"
                + "    gl_FragColor = texture2D(inputImageTexture, texAt(uv, y));\n"
                + "}", 0.47f);
    }

    @Override
    ShaderGlitchFilter create() {
        return new MeltingGlitchFilter();
    }
}
