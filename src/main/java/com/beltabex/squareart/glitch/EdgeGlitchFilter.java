/*
 * Builds a ShaderGlitchFilter from a Sobel edge shader with a preset amount of 0.2, and gives the
 * base class's copy() a fresh instance through create().
 */
package com.beltabex.squareart.glitch;

/**
 * Shows only the edges of the picture, in its own colours on black (Sobel on luminance). The
 * amount makes the edges thicker and brighter.
 */
public class EdgeGlitchFilter extends ShaderGlitchFilter {

    public EdgeGlitchFilter() {
        // Neighbours are sampled (1 + 3·amount) pixels away, turned into texture units through
        // resW and resH, which are floored at 1 to avoid dividing by zero. At 0.2 on a picture 720
        // wide, that is 1.6/720. The gradient length is scaled by 1.5 + 3·amount (2.1 at 0.2) and
        // clamped to 0..1. It then multiplies the original colour, so flat areas turn black.
        super("float lumAt(vec2 p) { return dot(texture2D(inputImageTexture, p).rgb, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    vec2 t = (1.0 + amount * 3.0) / vec2(max(resW, 1.0), max(resH, 1.0));\n"
                + "    float tl = lumAt(uv + vec2(-t.x, -t.y));\n"
                + "    float tc = lumAt(uv + vec2(0.0, -t.y));\n"
                + "    float tr = lumAt(uv + vec2(t.x, -t.y));\n"
                + "    float ml = lumAt(uv + vec2(-t.x, 0.0));\n"
                + "    float mr = lumAt(uv + vec2(t.x, 0.0));\n"
                + "    float bl = lumAt(uv + vec2(-t.x, t.y));\n"
                + "    float bc = lumAt(uv + vec2(0.0, t.y));\n"
                + "    float br = lumAt(uv + vec2(t.x, t.y));\n"
                + "    float gx = tr + 2.0 * mr + br - tl - 2.0 * ml - bl;\n"
                + "    float gy = bl + 2.0 * bc + br - tl - 2.0 * tc - tr;\n"
                + "    float edge = clamp(length(vec2(gx, gy)) * (1.5 + amount * 3.0), 0.0, 1.0);\n"
                + "    vec4 c = texture2D(inputImageTexture, uv);\n"
                + "    gl_FragColor = vec4(c.rgb * edge, c.a);\n"
                + "}", 0.2f);
    }

    /**
     * The base class calls this from copy() to build the filter for the off-screen save pass.
     */
    @Override
    ShaderGlitchFilter create() {
        return new EdgeGlitchFilter();
    }
}
