/*
 * Holds one entry of the filter list: catalogue data from setters, a GPU filter type, and the
 * bitmaps used to draw its thumbnail. setSourceBitmap and setFilterType are meant to come before
 * setCallback, which filters the source asynchronously with FilterUtils and keeps the result in
 * filteredBitmap until recycleFilteredBitmap releases it. loadBitmap picks a bitmap by the
 * inherited source type. Identity rests on key: setId writes it, getId returns it, and equals
 * compares it. level and children let ViewFiltersBarView fold a group's child rows under their
 * level-0 header.
 */
package com.beltabex.squareart.material.filters.view;

import android.graphics.Bitmap;

import java.util.List;

import org.cyvirix.instafilter.FilterUtils;
import org.cyvirix.instafilter.res.FilterResource;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.BitmapLoadCallback;

public class FilterItem extends FilterResource {
    /**
     * Children folded under this header while its group is collapsed; ViewFiltersBarView fills it
     * when folding and sets it back to null once they are put back in the list, so null means none
     * are held.
     */
    public List<FilterItem> children;
    /**
     * ViewFiltersBarView reads 0 as a group header and 1 as a child row that follows its header.
     */
    private int level;

    private int index = 0;

    String name = "";

    int alpha;
    int height;
    int rank;
    int offsetY;
    int offsetX;
    int strength;
    /**
     * Starts at 100, while the other numeric fields start at 0.
     */
    private int opacity = 100;
    int dataNumber;
    String thumbPath;
    String iconName;
    String dataZip;
    int count;
    String iconPath;
    String effectZip;
    int flags;
    int radius;
    int lineWidth;
    int spacing;

    String bannerUrl;
    int position = 0;
    /**
     * Doubles as the id; while it is empty, equals falls back to instance identity.
     */
    String key = "";

    String title;
    String hint;

    int width;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Remains NOFILTER until setFilterType sets another type.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    private Bitmap sourceBitmap = null;

    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    public void setFilterType(GPUFilterType gpuFilterType) {
        filterType = gpuFilterType;
    }

    /**
     * Cache of the last filter result; null or recycled means setCallback must filter again.
     */
    private Bitmap filteredBitmap = null;

    // hands out the cached filtered bitmap, or filters the source bitmap first
    @Override
    public void setCallback(final BitmapLoadCallback callback) {
        // A recycled bitmap cannot be drawn, so it counts as a cache miss just like null.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {

            callback.onBitmapLoaded(filteredBitmap);
        } else {
            try {
                Bitmap bitmap = sourceBitmap;
                // If sourceBitmap is null, entering this block throws NullPointerException, which
                // the catch below discards, so callback is never invoked.
                synchronized (sourceBitmap) {
                    FilterUtils.applyFilterAsync(context, sourceBitmap, filterType, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(final Bitmap bitmap) {
                            // Stored before the callback runs, so a later setCallback is served
                            // from the cache instead of filtering again.
                            filteredBitmap = bitmap;
                            callback.onBitmapLoaded(filteredBitmap);
                        }
                    });
                }
            } catch (Throwable t) {

            }
        }

    }

    public void setLevel(int level) {
        this.level = level;
    }


    public void setEffectZip(String effectZip) {
        this.effectZip = effectZip;
    }

    @Override
    public Bitmap loadBitmap() {
        // The FILTERED branch sets iconFromSource and hands back the held source bitmap itself.
        if (getSourceType() == SourceType.FILTERED) {
            iconFromSource = true;
            return sourceBitmap;
        } else if (getSourceType() == SourceType.RES) {
            return BitmapLoader.loadFromResource(getResources(), getResId());
        } else {
            // Every source type other than FILTERED and RES falls through to loading from the
            // asset path.
            return BitmapLoader.loadFromAssets(getResources(), getAssetPath());
        }
    }

    public void setPosition(int i) {
        this.position = i;

    }

    public void setDataZip(String dataZip) {
        this.dataZip = dataZip;
    }

    @Override
    public void setId(String s) {
        this.key = s;
    }

    public int getIndex() {
        return index;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }


    public void setDataNumber(int dataNumber) {
        this.dataNumber = dataNumber;
    }

    public int getLevel() {
        return level;
    }

    public void setWidth(int w) {
        this.width = w;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FilterItem) {
            // Example: two items both keyed "x" are equal, while two items with empty keys are
            // equal only when they are the same object.
            if (o == this || (!key.isEmpty() && key.equals(((FilterItem) o).getId()))) {
                return true;

            }
            return false;
        } else {
            return false;
        }

    }


    public int getPosition() {
        return this.position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHint(String h) {
        this.hint = h;
    }

    /**
     * Returns the key set by setId, which is an empty string until then.
     */
    @Override
    public String getId() {
        return key;
    }

    public String getEffectZip() {
        return effectZip;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataZip() {
        return dataZip;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public int getDataNumber() {
        return dataNumber;
    }

    public void setOffsetX(int i) {
        this.offsetX = i;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public int getWidth() {
        return width;
    }

    public String getIconName() {
        return iconName;
    }

    public void setOffsetY(int i) {
        this.offsetY = i;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getCount() {
        return count;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getFlags() {
        return flags;
    }

    public void setSpacing(int s) {
        spacing = s;
    }

    public int getRank() {
        return rank;
    }

    public void setLineWidth(int w) {
        this.lineWidth = w;
    }

    public String getName() {
        return name;
    }

    public void setRank(int r) {
        this.rank = r;
    }

    public void setStrength(int s) {
        this.strength = s;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setRadius(int r) {
        this.radius = r;
    }

    @Override
    public GPUFilterType getFilterType() {

        return filterType;
    }

    public void setOpacity(int o) {
        this.opacity = o;
    }

    @Override
    public void recycleFilteredBitmap() {
        // Skips recycle when the bitmap is absent or already recycled; the field is cleared either
        // way so the next setCallback filters afresh.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();

        }
        filteredBitmap = null;

    }

    // Catalogue flags of a downloadable pack that the app does not use.
    public void setIsHot(int v) {
    }

    public void setIsNew(int v) {
    }

    public void setIsRec(int v) {
    }

    public void setIsMBanner(int v) {
    }

    public void setIsHCell(int v) {
    }

    public void setSortNum(int v) {
    }

    public void setMinVersion(int v) {
    }

    public void setMaxVersion(int v) {
    }

    public void setUpdateTime(String v) {
    }

    public void setDataSize(String v) {
    }
}
