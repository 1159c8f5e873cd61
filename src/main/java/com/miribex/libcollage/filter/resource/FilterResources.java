/*
 * Each instance builds one FilterResource per entry of TYPES, in the same order. Each one is named
 * after its enum constant and reads its icon from the same asset picture. getRes takes an index
 * from 0 to getCount minus 1 that follows the TYPES order.
 */
package com.miribex.libcollage.filter.resource;

import android.content.Context;

import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ResourceItem;

/**
 * The collage's photo filters; each icon is the sample picture filter/image/mode1.jpg.
 */
public class FilterResources {
    /**
     * This order is the index order, so index 0 is NOFILTER.
     */
    private static final GPUFilterType[] TYPES = {GPUFilterType.NOFILTER, GPUFilterType.MAYFAIR,
            GPUFilterType.LOMO5, GPUFilterType.Y1975, GPUFilterType.SWEET_PREMIUM,
            GPUFilterType.FILM_COOL_BREEZE, GPUFilterType.SEASON_AUTUMN_GENTLE, GPUFilterType.FADE_DIFFUSED_MATTE};

    private final FilterResource[] items = new FilterResource[TYPES.length];

    public FilterResources(Context context) {
        for (int i = 0; i < TYPES.length; i++) {
            FilterResource res = new FilterResource();
            res.setContext(context);
            res.setName(TYPES[i].name());
            res.setFilterType(TYPES[i]);
            res.setSourceType(ResourceItem.SourceType.ASSERT);
            // All entries share this one asset; only the name and filter type differ between them.
            res.setAssetPath("filter/image/mode1.jpg");
            items[i] = res;
        }
    }

    public int getCount() {
        return items.length;
    }

    /**
     * There is no bounds check: an index outside 0 to getCount minus 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public FilterResource getRes(int index) {
        return items[index];
    }
}
