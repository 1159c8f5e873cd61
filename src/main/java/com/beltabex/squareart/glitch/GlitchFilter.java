package com.beltabex.squareart.glitch;

/**
 * Digital glitch: blocks of the picture jump sideways and the colour channels split along thin
 * lines. The amount sets how many blocks jump and how far the channels part.
 */
public class GlitchFilter extends ShaderGlitchFilter {

    public GlitchFilter() {
        super("void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    float y = picY(uv);\n"
                + "    vec2 block = floor(vec2(uv.x * 8.0, y * 16.0));\n"
                + "    float h = hash(block.y * 13.0 + block.x + 1.0);\n"
                + "    float shift = step(1.0 - amount * 0.6, h) * (h - 0.5) * 0.2;\n"
                + "    float split = (hash(floor(y * 60.0) + 7.0) - 0.5) * 0.04 * amount;\n"
                + "    vec2 p = vec2(fract(uv.x + shift), uv.y);\n"
                + "    vec4 c = texture2D(inputImageTexture, p);\n"
                + "    float r = texture2D(inputImageTexture, p + vec2(split, 0.0)).r;\n"
                + "    float b = texture2D(inputImageTexture, p - vec2(split, 0.0)).b;\n"
                + "    gl_FragColor = vec4(r, c.g, b, c.a);\n"
                + "}", 0.2f);
    }

    @Override
    ShaderGlitchFilter create() {
        return new GlitchFilter();
    }
}
