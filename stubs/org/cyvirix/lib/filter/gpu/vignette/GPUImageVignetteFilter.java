// Stand-in for the GPU renderer's vignette filter: keeps its strength; renders nothing.
package org.cyvirix.lib.filter.gpu.vignette;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final float vignette;

    public GPUImageVignetteFilter(float vignette) {
        this.vignette = vignette;
    }
}
