/*
 * GPU filter that, for each pixel whose red channel is the largest, spreads all three channels
 * away from the smallest channel by the fraction held in brightness. The constructor stores the
 * value through setBrightness, and onInit looks up the brightness uniform. onInitialized sends the
 * stored value, and later setBrightness calls update the field and the uniform together.
 */
package com.beltabex.squareart.material.filters.channel;

import android.opengl.GLES20;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

public class RedMinBrightnessFilter extends GPUImageFilter {

    /**
     * Spread factor; 0 gives no change and negative values pull channels toward the smallest.
     */
    private float brightness;
    /**
     * Uniform location, set in onInit.
     */
    private int brightnessLocation;

    public RedMinBrightnessFilter() {
        // Defaults to 0, which changes no pixel.
        this(0.0f);
    }

    public RedMinBrightnessFilter(float brightness) {
        // The vertex shader applies transformMatrix and passes the texture coordinate through.
        // Where r is the maximum, the fragment shader computes each channel c as c + (c - min) *
        // brightness, so the smallest channel never moves and alpha is kept. Example: (0.6, 0.4,
        // 0.2) with brightness 0.5 has min 0.2, giving r 0.8, g 0.5 and b 0.2. Pixels led by
        // another channel pass through as sampled.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "uniform mat4 transformMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " const mediump vec3 rWeighting = vec3(1, 0, 0);\n" +
                        " \n" +
                        " const mediump vec3 gWeighting = vec3(0, 1, 0);\n" +
                        " \n" +
                        " const mediump vec3 bWeighting = vec3(0, 0, 1);\n" +
                        " \n" +
                        " uniform lowp float brightness;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     \n" +
                        "     lowp vec4 textureColor3 = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     \n" +
                        "     lowp float r = dot(textureColor.rgb, rWeighting);\n" +
                        "    lowp float g = dot(textureColor.rgb, gWeighting);\n" +
                        "    lowp float b = dot(textureColor.rgb, bWeighting);\n" +
                        "    lowp float max = max(max(r,g),b);\n" +
                        "    lowp float min = min(min(r,g),b);\n" +
                        "    if(r==max){\n" +
                        "            textureColor3.r = textureColor3.r + (textureColor3.r - min) * brightness;\n" +
                        "            textureColor3.g = textureColor3.g + (textureColor3.g - min) * brightness;\n" +
                        "            textureColor3.b = textureColor3.b + (textureColor3.b - min) * brightness;\n" +
                        "            gl_FragColor = vec4(textureColor3.rgb, textureColor.w);\n" +
                        "}else{ \n" +
                        "gl_FragColor = vec4(textureColor3.rgb, textureColor.w);}\n" +
                        "     \n" +
                        "      }");
        // Stores the value; onInitialized later sends it again through setBrightness.
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        // Passes the value to setFloat for the uniform at brightnessLocation.
        setFloat(brightnessLocation, this.brightness);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after super.onInit; the location is read from the program returned by getProgram().
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the constructor's brightness to the shader.
        setBrightness(brightness);
    }
}
