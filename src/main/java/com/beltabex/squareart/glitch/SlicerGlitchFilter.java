package com.beltabex.squareart.glitch;

/**
 * Cuts the picture into 24 horizontal bands and moves each sideways by its own pseudo-random
 * offset, wrapping at the edges; the offsets grow with the amount.
 */
public class SlicerGlitchFilter extends ShaderGlitchFilter {

    public SlicerGlitchFilter() {
        super("void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    float band = floor(picY(uv) * 24.0);\n"
                + "    float off = (hash(band + 1.0) - 0.5) * 0.5 * amount;\n"
                + "    gl_FragColor = texture2D(inputImageTexture, vec2(fract(uv.x + off), uv.y));\n"
                + "}", 0.2f);
    }

    @Override
    ShaderGlitchFilter create() {
        return new SlicerGlitchFilter();
    }
}
