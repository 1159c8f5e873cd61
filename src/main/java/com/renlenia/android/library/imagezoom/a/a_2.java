package com.renlenia.android.library.imagezoom.a;

/**
 * Cubic ease-out curve.
 */
public class a_2 implements b_2 {

    public a_2() {
    }

    @Override
    public double a(double time, double begin, double change, double duration) {
        // With t = time/duration - 1, time 0 gives begin and time equal to duration gives begin +
        // change.
        return change * (1 + (time = (time / duration) - 1) * time * time) + begin;
    }

}
