/*
 * Builds colour-matrix filters for a Paint. The hue filter mixes each output channel from all
 * three inputs, weighted by luminance, so colours turn around the grey axis while brightness stays
 * the same. The alpha row passes alpha through unchanged.
 */
package com.beltabex.lib.util;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for a Paint.
 */
public class ColorFilterUtil {

    /**
     * Weights for red, green and blue. They sum to 1.0, so a grey pixel keeps its value at every
     * angle.
     */
    private static final float LUM_R = 0.213f;
    private static final float LUM_G = 0.715f;
    private static final float LUM_B = 0.072f;

    /**
     * Turns every hue by the given degrees (-180..180) and keeps the luminance; 0 changes nothing.
     */
    public static ColorFilter adjustHue(float degrees) {
        // Clamps to ±180 and turns degrees into radians; 90 gives value = π/2, so cos 0, sin 1.
        float value = Math.max(-180f, Math.min(180f, degrees)) / 180f * (float) Math.PI;
        float cos = (float) Math.cos(value);
        float sin = (float) Math.sin(value);
        // At 0 degrees cos is 1 and sin is 0, so each diagonal entry adds to 1 and the rest
        // cancel, giving the identity.
        ColorMatrix cm = new ColorMatrix(new float[]{
                LUM_R + cos * (1 - LUM_R) + sin * (-LUM_R),
                LUM_G + cos * (-LUM_G) + sin * (-LUM_G),
                LUM_B + cos * (-LUM_B) + sin * (1 - LUM_B), 0, 0,
                LUM_R + cos * (-LUM_R) + sin * 0.143f,
                LUM_G + cos * (1 - LUM_G) + sin * 0.140f,
                LUM_B + cos * (-LUM_B) + sin * -0.283f, 0, 0,
                LUM_R + cos * (-LUM_R) + sin * (-(1 - LUM_R)),
                LUM_G + cos * (-LUM_G) + sin * LUM_G,
                LUM_B + cos * (1 - LUM_B) + sin * LUM_B, 0, 0,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }
}
