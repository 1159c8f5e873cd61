package com.beltabex.squareart.glitch;

import android.opengl.GLES20;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * A one-pass glitch shader with the uniforms every effect shares: amount (0..1), flip (1 on the
 * upside-down off-screen pass) and resolution (the picture's size in pixels). A fragment shader
 * starts with HEADER and reads the picture at textureCoordinate; picY(uv) gives the y the viewer
 * sees, for patterns that depend on y.
 */
abstract class ShaderGlitchFilter extends GPUImageFilter implements Adjustable {

    static final String VERTEX = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    static final String HEADER = "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float amount;\n"
            + "uniform float flip;\n"
            + "uniform float resW;\n"
            + "uniform float resH;\n"
            + "float picY(vec2 uv) { return mix(uv.y, 1.0 - uv.y, flip); }\n"
            + "vec2 texAt(vec2 uv, float y) { return vec2(uv.x, mix(y, 1.0 - y, flip)); }\n"
            + "float hash(float n) { return fract(sin(n * 12.9898) * 43758.5453); }\n";

    private float amount;
    private boolean flag;
    private float[] resolution = {720f, 720f};
    private int amountLocation;
    private int flipLocation;
    private int resWLocation;
    private int resHLocation;

    ShaderGlitchFilter(String fragmentShader, float preset) {
        super(VERTEX, HEADER + fragmentShader);
        this.amount = preset;
    }

    /** A new filter of the same effect at its preset. */
    abstract ShaderGlitchFilter create();

    @Override
    public void onInit() {
        super.onInit();
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        flipLocation = GLES20.glGetUniformLocation(getProgram(), "flip");
        resWLocation = GLES20.glGetUniformLocation(getProgram(), "resW");
        resHLocation = GLES20.glGetUniformLocation(getProgram(), "resH");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setAmount(amount);
        setFlag(flag);
        setResolution(resolution);
    }

    @Override
    public GPUImageFilter copy() {
        ShaderGlitchFilter copy = create();
        copy.setAmount(amount);
        copy.setResolution(resolution.clone());
        return copy;
    }

    @Override
    public void setTouch(float[] touch) {
    }

    @Override
    public void setResolution(float[] size) {
        if (size != null && size.length >= 2) {
            resolution = size;
            setFloat(resWLocation, size[0]);
            setFloat(resHLocation, size[1]);
        }
    }

    @Override
    public void setAmount(float value) {
        amount = value;
        setFloat(amountLocation, value);
    }

    @Override
    public void setFlag(boolean f) {
        flag = f;
        setFloat(flipLocation, f ? 1f : 0f);
    }
}
