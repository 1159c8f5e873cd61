package com.beltabex.squareart.glitch;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * A glitch effect the editor can tune and save.
 */
public interface Adjustable {

    /** A new filter with the same settings, for the off-screen save pass. */
    GPUImageFilter copy();

    /** A point of the picture in 0..1, for effects that follow a touch. */
    void setTouch(float[] touch);

    /** The picture's size in pixels: {width, height}. */
    void setResolution(float[] resolution);

    /** The effect's strength, 0..1. */
    void setAmount(float amount);

    /** true for the off-screen pass, whose texture runs upside down: mirrors what depends on y. */
    void setFlag(boolean flag);
}
