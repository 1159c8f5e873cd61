/*
 * Cubic ease-out: halfway through the duration, t becomes -0.5, so the result is begin plus 0.875
 * of change.
 */
package com.renlenia.android.library.imagezoom.easing;

/**
 * Cubic ease-out curve.
 */
public class Cubic implements Easing {

    public Cubic() {
    }

    @Override
    public double easeOut(double time, double begin, double change, double duration) {
        return change * (1 + (time = (time / duration) - 1) * time * time) + begin;
    }

}
