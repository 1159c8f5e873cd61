// Stand-in for the GPU renderer's filter group: keeps its filters in order and passes init/draw/destroy to each.
package org.cyvirix.lib.filter.gpu.father;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Every filter draws the same input texture; unlike GPUImage's group, no framebuffer feeds each
 * filter's output to the next.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void destroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        super.destroy();
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        for (GPUImageFilter filter : filters) {
            filter.draw(textureId, cubeBuffer, textureBuffer);
        }
    }
}
