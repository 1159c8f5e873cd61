/*
 * Builds a ShaderGlitchFilter from a four-screen halftone shader with a preset amount of 0, which
 * gives the smallest 4-pixel cells, and gives copy() a fresh instance through create().
 */
package com.beltabex.squareart.glitch;

/**
 * Print halftone: the picture split into cyan, magenta, yellow and black, each drawn as a dot
 * screen at its own angle, the dot size following the ink amount. The amount sets the cell size
 * from 4 to 24 pixels.
 */
public class HalftoneCmykGlitchFilter extends ShaderGlitchFilter {

    public HalftoneCmykGlitchFilter() {
        // cmykAt sets k to 1 minus the brightest channel and floors d at 0.0001, so pure black
        // does not divide by zero. dotAt rotates the pixel into the screen's angle, snaps it to
        // the cell centre and rotates back to read the ink there. It then draws a dot whose radius
        // grows with the square root of the ink, up to half the cell's diagonal (0.7071·cell), so
        // full-ink dots touch. The ±0.8 pixel smoothstep softens the edge. The screens sit at
        // about 15°, 75°, 0° and 45° for C, M, Y and K, and their dots are taken from white and
        // darkened by k.
        super("vec4 cmykAt(vec2 uv) {\n"
                + "    vec3 c = texture2D(inputImageTexture, uv).rgb;\n"
                + "    float k = 1.0 - max(max(c.r, c.g), c.b);\n"
                + "    float d = max(1.0 - k, 0.0001);\n"
                + "    return vec4((1.0 - c.r - k) / d, (1.0 - c.g - k) / d, (1.0 - c.b - k) / d, k);\n"
                + "}\n"
                + "float dotAt(vec2 px, float angle, float cell, vec2 res, int channel) {\n"
                + "    float s = sin(angle); float co = cos(angle);\n"
                + "    mat2 rot = mat2(co, -s, s, co);\n"
                + "    vec2 q = rot * px;\n"
                + "    vec2 centre = (floor(q / cell) + 0.5) * cell;\n"
                + "    vec2 back = centre * rot;\n"
                + "    vec4 ink = cmykAt(clamp(back / res, 0.0, 1.0));\n"
                + "    float v = channel == 0 ? ink.x : channel == 1 ? ink.y : channel == 2 ? ink.z : ink.w;\n"
                + "    float radius = sqrt(clamp(v, 0.0, 1.0)) * cell * 0.7071;\n"
                + "    return 1.0 - smoothstep(radius - 0.8, radius + 0.8, length(q - centre));\n"
                + "}\n"
                + "void main() {\n"
                + "    vec2 uv = textureCoordinate;\n"
                + "    vec2 res = vec2(max(resW, 1.0), max(resH, 1.0));\n"
                + "    float cell = 4.0 + amount * 20.0;\n"
                + "    vec2 pr = uv * res;\n"
                + "    float c = dotAt(pr, 0.2618, cell, res, 0);\n"
                + "    float m = dotAt(pr, 1.309, cell, res, 1);\n"
                + "    float y = dotAt(pr, 0.0, cell, res, 2);\n"
                + "    float k = dotAt(pr, 0.7854, cell, res, 3);\n"
                + "    vec3 rgb = (1.0 - vec3(c, m, y)) * (1.0 - k);\n"
                + "    gl_FragColor = vec4(rgb, texture2D(inputImageTexture, uv).a);\n"
                + "}", 0.0f);
    }

    @Override
    ShaderGlitchFilter create() {
        return new HalftoneCmykGlitchFilter();
    }
}
