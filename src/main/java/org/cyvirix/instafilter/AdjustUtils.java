package org.cyvirix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * Applies the adjustment of an adjust resource to a bitmap.
 */
public class AdjustUtils {

    /** A new bitmap with the adjustment's look, or the bitmap itself when there is none. */
    public static Bitmap apply(Context context, Bitmap bitmap, GPUFilterType adjustType) {
        return FilterUtils.applyFilter(context, bitmap, adjustType);
    }
}
