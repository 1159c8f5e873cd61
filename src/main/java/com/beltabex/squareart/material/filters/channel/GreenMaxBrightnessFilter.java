/*
 * GPU filter that, for each pixel whose green channel is the largest, pulls red and blue toward
 * that largest value by the fraction held in brightness. The constructor stores the value, and
 * onInit finds the brightness uniform in the program. onInitialized sends the stored value, and
 * setBrightness can later change both the field and the uniform.
 */
package com.beltabex.squareart.material.filters.channel;

import android.opengl.GLES20;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

public class GreenMaxBrightnessFilter extends GPUImageFilter {

    /**
     * Blend fraction toward the maximum; 0 gives no change and 1 makes matching pixels grey.
     */
    private float brightness;
    /**
     * Uniform location, set in onInit.
     */
    private int brightnessLocation;

    public GreenMaxBrightnessFilter() {
        // Defaults to 0, which leaves the image as sampled.
        this(0.0f);
    }

    public GreenMaxBrightnessFilter(float brightness) {
        // The vertex shader applies transformMatrix and passes the texture coordinate through. In
        // the fragment shader, when g equals the maximum of r, g and b, red and blue become c +
        // (max - c) * brightness, while green and alpha stay as sampled. Example: (0.6, 0.9, 0.3)
        // with brightness 0.5 gives r 0.75, g 0.9 and b 0.6. A pixel where green ties with another
        // channel for the maximum also passes the test.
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
                        "    if(g==max){\n" +
                        "            textureColor3.r = textureColor3.r + (max - textureColor3.r) * brightness;\n" +
                        "            textureColor3.b = textureColor3.b + (max - textureColor3.b) * brightness;\n" +
                        "            gl_FragColor = vec4(textureColor3.rgb, textureColor.w);\n" +
                        "}else{ \n" +
                        "gl_FragColor = vec4(textureColor3.rgb, textureColor.w);}\n" +
                        "     \n" +
                        "      }");
        this.brightness = brightness;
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
        // Sends the constructor's brightness to the shader through setBrightness.
        setBrightness(brightness);
    }
}
