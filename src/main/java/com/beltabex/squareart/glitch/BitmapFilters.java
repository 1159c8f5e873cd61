/*
 * Renders a bitmap off screen through a GPU filter and returns the filtered copy. applyFilter
 * checks its input and hands off to applyFilterWithCleanup. That method prepares the filter and
 * any group children, draws the source into a pixel buffer with its own GlRenderer, reads the
 * bitmap back and releases the texture and buffer. On failure the caller gets the source back,
 * unless a result was already read.
 */
package com.beltabex.squareart.glitch;

import android.graphics.Bitmap;

import java.util.List;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.cyvirix.lib.filter.gpu.util.PixelBuffer;
import org.cyvirix.lib.filter.gpu.util.Rotation;

public class BitmapFilters {

    /**
     * A null filter or source, or a recycled source, comes back unchanged. Otherwise the filter is
     * destroyed after use, so pass one nothing else still draws with, such as a copy.
     */
    public static Bitmap applyFilter(Bitmap source, GPUImageFilter filter) {
        if (filter == null || source == null || source.isRecycled()) {
            return source;
        }
        return applyFilterWithCleanup(source, filter, true);
    }

    /**
     * Renders source through filter into a same-sized pixel buffer with its own renderer, separate
     * from the preview. With cleanup true the filter is destroyed afterwards and cannot be reused.
     */
    public static Bitmap applyFilterWithCleanup(Bitmap source, GPUImageFilter filter, boolean cleanup) {
        if (filter == null || source == null || source.isRecycled()) {
            return source;
        }
        GlRenderer renderer = null;
        PixelBuffer buffer = null;
        Bitmap result = null;
        try {
            // The rotation is set on the filter itself and, for a group, on each child, because
            // prepareFilter only acts on two-input filters.
            prepareFilter(filter);
            if (filter instanceof GPUImageFilterGroup) {
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
                for (int i = 0; i < filters.size(); i++) {
                    GPUImageFilter item = filters.get(i);
                    prepareFilter(item);
                }
            }
            // The texture and filter go onto the renderer before the pixel buffer, sized like the
            // source, is given it and asked for the bitmap.
            renderer = new GlRenderer(true);
            renderer.setSize(source.getWidth(), source.getHeight());
            renderer.loadTexture(source);
            renderer.setFilter(filter);
            buffer = new PixelBuffer(source.getWidth(), source.getHeight());
            buffer.setRenderer(renderer);
            result = buffer.getBitmap();
            renderer.deleteTexture();
            buffer.destroy();
            // already released; the error paths below must not release them again
            renderer = null;
            buffer = null;
            if (cleanup) {
                filter.destroy();
            }
            return result;
        } catch (Exception e) {
            // An Exception releases whatever is still held and returns a result read before the
            // failure; without one, control falls through to return the source. Errors raised
            // while releasing are ignored.
            try {
                if (cleanup) {
                    filter.destroy();
                }
                if (renderer != null) {
                    renderer.deleteTexture();
                }
                if (buffer != null) {
                    buffer.destroy();
                }
                if (result != null) {
                    return result;
                }
            } catch (Throwable t) {
            }
        } catch (Throwable e) {
            try {
                if (cleanup) {
                    filter.destroy();
                }
                if (renderer != null) {
                    renderer.deleteTexture();
                }
                if (buffer != null) {
                    buffer.destroy();
                }
            } catch (Throwable t) {
            }
            return result != null ? result : source;
        }
        return source;
    }

    public static void prepareFilter(GPUImageFilter filter) {
        if (filter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
        }
    }
}
