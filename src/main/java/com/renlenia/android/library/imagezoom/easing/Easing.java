/*
 * One easing contract: easeOut takes time, begin, change and duration, and returns a double.
 */
package com.renlenia.android.library.imagezoom.easing;

public interface Easing {

    double easeOut(double time, double begin, double change, double duration);
}
