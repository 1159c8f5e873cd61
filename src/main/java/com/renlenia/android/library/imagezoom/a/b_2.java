package com.renlenia.android.library.imagezoom.a;

public interface b_2 {

    /**
     * Value reached at time out of duration, starting at begin and moving by change.
     */
    double a(double time, double begin, double change, double duration);
}
