/*
 * GPU filter that, for each pixel whose red channel is the largest, pulls every channel toward
 * that largest value by the fraction held in brightness. The constructor stores the value through
 * setBrightness, and onInit finds the brightness uniform in the program. onInitialized sends the
 * stored value again, and setBrightness can change it later.
 */
package com.beltabex.squareart.material.filters.channel;

import android.opengl.GLES20;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

public class RedMaxBrightnessFilter extends GPUImageFilter {

    /**
     * Blend fraction toward the maximum; 0 gives no change and 1 turns matching pixels grey.
     */
    private float brightness;
    /**
     * Uniform location, set in onInit.
     */
    private int brightnessLocation;

    public RedMaxBrightnessFilter() {
        // Defaults to 0, which leaves the image as sampled.
        this(0.0f);
    }

    public RedMaxBrightnessFilter(float brightness) {
        // The vertex shader applies transformMatrix and passes the texture coordinate through.
        // When r equals the maximum, the fragment shader sets each channel c to c + (max - c) *
        // brightness. Red is already the maximum, so only green and blue change, and alpha is
        // kept. Example: (0.8, 0.4, 0.2) with brightness 0.25 gives g 0.5 and b 0.35 with r still
        // 0.8.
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
                        "            textureColor3.r = textureColor3.r + (max - textureColor3.r) * brightness;\n" +
                        "            textureColor3.g = textureColor3.g + (max - textureColor3.g) * brightness;\n" +
                        "            textureColor3.b = textureColor3.b + (max - textureColor3.b) * brightness;\n" +
                        "            gl_FragColor = vec4(textureColor3.rgb, textureColor.w);\n" +
                        "}else{ \n" +
                        "gl_FragColor = vec4(textureColor3.rgb, textureColor.w);}\n" +
                        "     \n" +
                        "      }");
        // Stores the value; onInitialized sends it again through setBrightness.
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        // Hands the value to setFloat for the uniform at brightnessLocation.
        setFloat(brightnessLocation, this.brightness);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after super.onInit, reading the location from the program returned by getProgram().
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored brightness to the shader.
        setBrightness(brightness);
    }
}
