package org.cyvirix.instafilter.res;

import android.graphics.Bitmap;

import org.cyvirix.instafilter.FilterUtils;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.BitmapLoadCallback;
import org.cyvirix.lib.resource.ResourceItem;

/**
 * A list entry that stands for one GPU filter look. Its icon is the source bitmap rendered through
 * the filter type; the rendered icon is kept until recycleFilteredBitmap.
 */
public class FilterResource extends ResourceItem {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap sourceBitmap;
    private Bitmap filteredBitmap;
    private String id = "";
    /** true once the icon was handed out from the source bitmap */
    protected boolean iconFromSource;

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setFilterType(GPUFilterType type) {
        filterType = type;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected(boolean selected) {
    }

    /**
     * Hands the filtered icon to the callback on the main thread: the kept one, or the source
     * bitmap rendered through the filter type first. Without a source bitmap nothing is called.
     */
    public void setCallback(final BitmapLoadCallback callback) {
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            callback.onBitmapLoaded(filteredBitmap);
            return;
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        FilterUtils.applyFilterAsync(context, sourceBitmap, filterType, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                filteredBitmap = bitmap;
                callback.onBitmapLoaded(bitmap);
            }
        });
    }

    /** The icon: the source bitmap for FILTERED entries, else the resource or asset image. */
    @Override
    public Bitmap loadBitmap() {
        if (getSourceType() == SourceType.FILTERED) {
            iconFromSource = true;
            return sourceBitmap;
        }
        return super.loadBitmap();
    }

    public void recycleFilteredBitmap() {
        if (filteredBitmap != null && filteredBitmap != sourceBitmap && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        filteredBitmap = null;
    }
}
