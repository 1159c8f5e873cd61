/*
 * An Adjustable filter that ignores every adjustment; copy returns a new base GPUImageFilter, not
 * another NoneGlitchFilter.
 */
package com.beltabex.squareart.glitch;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

public class NoneGlitchFilter extends GPUImageFilter implements Adjustable {


    @Override
    public GPUImageFilter copy() {
        return new GPUImageFilter();
    }

    @Override
    public void setTouch(float[] k) {

    }

    @Override
    public void setResolution(float[] k) {

    }

    @Override
    public void setAmount(float v) {

    }

    @Override
    public void setFlag(boolean f) {

    }
}
