// Stand-in for the GPU renderer's filter factory (only the blend filters the code creates).
package org.cyvirix.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageFilterCreator {
    /** A blend filter of the given class with bitmap as its second picture. */
    public static GPUImageFilter createBlendFilter(Context context, Bitmap bitmap, Class<? extends GPUImageTwoInputFilter> filterClass) {
        try {
            GPUImageTwoInputFilter filter = filterClass.getDeclaredConstructor().newInstance();
            filter.setBitmap(bitmap);
            return filter;
        } catch (Exception e) {
            return new GPUImageFilter();
        }
    }
}
